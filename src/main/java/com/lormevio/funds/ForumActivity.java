/*
 * Sets the shared titled layout and writes the forum title into its tv_title view, which that
 * layout must contain.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sb.sbzs.R;

/**
 * The forum's post list.
 */
public class ForumActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_forum);
    }
}
