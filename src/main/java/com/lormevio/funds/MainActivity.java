/*
 * Entry activity that only inflates activity_main; what the screen shows is defined entirely by
 * that layout.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sb.sbzs.R;

/**
 * The launcher: shows the service tab.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
