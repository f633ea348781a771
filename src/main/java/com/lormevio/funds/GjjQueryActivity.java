/*
 * createIntent opens this activity for one account, passing its account number, address code and
 * business type as extras.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 公积金/社保帐号详情
 */
public class GjjQueryActivity extends Activity {

    public static Intent createIntent(Context context, String caccount, String caddressCode, int businessType) {
        Intent intent = new Intent(context, GjjQueryActivity.class);
        intent.putExtra("PARAM_CACCOUNT", caccount);
        intent.putExtra("PARAM_CADDRESS_CODE", caddressCode);
        intent.putExtra("PARAM_BUSINESS_TYPE", businessType);
        return intent;
    }
}
