package com.lormevio.funds;

import android.app.Activity;

/**
 * 征信查询登录
 */
public class CreditInquiryLogin1Activity extends Activity {
}
