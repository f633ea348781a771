/*
 * createIntent stores the article id under the "articleId" extra. onCreate shows the shared titled
 * layout with the post-detail title.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sb.sbzs.R;

/**
 * A forum post, given by its article id.
 */
public class ForumDetailActivity extends Activity {

    public static Intent createIntent(Context context, String articleId) {
        // putExtra returns the same Intent, so this one chained expression is the whole builder.
        return new Intent(context, ForumDetailActivity.class).putExtra("articleId", articleId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_forum_detail);
    }
}
