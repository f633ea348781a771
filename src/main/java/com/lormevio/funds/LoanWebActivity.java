/*
 * open starts this WebActivity subclass with a title and a URL under the extra keys WebActivity
 * reads.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;

/**
 * 贷款网页，与 WebActivity 同样读取 WEBPAGE_TITLE/WEBPAGE_URL
 */
public class LoanWebActivity extends WebActivity {

    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(context, LoanWebActivity.class);
        intent.putExtra("WEBPAGE_TITLE", title);
        intent.putExtra("WEBPAGE_URL", url);
        // No FLAG_ACTIVITY_NEW_TASK is set, so pass an Activity context.
        context.startActivity(intent);
    }
}
