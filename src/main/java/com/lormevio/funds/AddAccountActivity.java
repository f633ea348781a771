/*
 * createIntent builds the Intent that opens this activity. The Intent carries a user id and the
 * business type to start with, under fixed extra keys.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 添加公积金/社保帐号
 */
public class AddAccountActivity extends Activity {

    public static Intent createIntent(Context context, String userId, int businessType) {
        Intent intent = new Intent(context, AddAccountActivity.class);
        intent.putExtra("PARAM_USER_ID", userId);
        intent.putExtra("PARAM_DEFAULT_BUSINESS_TYPE", businessType);
        return intent;
    }
}
