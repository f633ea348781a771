/*
 * Shows the shared titled layout with the around-service title. activity_titled must contain a
 * tv_title view, or the title lookup throws.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sb.sbzs.R;

/**
 * The list of all services around the user.
 */
public class AroundServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_around_service);
    }
}
