/*
 * Opens a page in a WebView. Callers use start, which packs url, title and a share flag into
 * intent extras, and onCreate reads the title and url back from those extras.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.sb.sbzs.R;

/**
 * Shows a web page under its title.
 */
public class WebActivity extends Activity {

    /**
     * Opens the page without sharing.
     */
    public static void start(Context context, String title, String url) {
        start(context, title, url, false);
    }

    public static void start(Context context, String title, String url, boolean share) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("WEBPAGE_URL", url);
        intent.putExtra("WEBPAGE_TITLE", title);
        intent.putExtra("WEBPAGE_IS_SHARE", share);
        // No new-task flag is set, so the context passed in should be an Activity.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("WEBPAGE_TITLE"));
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("WEBPAGE_URL"));
    }
}
