/*
 * Seeds default home-screen configuration into shared preferences and refreshes it from a remote
 * configuration endpoint. seedDefaultCache writes fixed JSON entry and banner lists for the
 * current skin type, plus advertising and loan-tab defaults. Each block writes only once, guarded
 * by its own "true" flag. fetchLoanPageConfig sends the skin, channel and stored loan-tab version,
 * then parses the reply into app update info, an UpgradInfo, a contact string and loan-tab
 * preferences, posting a HomeTabUpdateEvent when a tab config arrives. The static listener list is
 * the state shared by the add/remove methods and the response callback, which hands each parsed
 * UpgradInfo to every registered listener.
 */
package com.lormevio.nets;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.busevents.HomeTabUpdateEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.log.AppLog;
import com.lormevio.data.RequestMsg;
import com.lormevio.data.SourceMsg;
import com.lormevio.data.UpdateModel;
import com.lormevio.data.UpgradInfo;
import com.lormevio.funds.LormevioFund;
import com.lormevio.util.ApiEndpoints;
import com.lormevio.util.AppSettings;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.PreferenceStore;
import com.network.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * network configuration and cache
 */
public final class ConfigCache {

    /**
     * Created lazily on the first addListener call, so it stays null until then; every reader goes
     * through isListenersEmpty to handle that null case.
     */
    private static List<UpgradeListener> listeners;

    /**
     * Appends without checking for null or duplicates, so a listener added twice sits in the list
     * twice and is notified twice per response.
     */
    public static void addListener(UpgradeListener listener) {
        // Lazy creation means a class that never registers a listener never allocates the list.
        if (listeners == null) {
            listeners = new ArrayList<UpgradeListener>();
        }
        listeners.add(listener);
    }

    /**
     * Removes at most one occurrence, because List.remove(Object) drops only the first match; a
     * listener added twice must be removed twice.
     */
    public static void removeListener(UpgradeListener listener) {
        // Returns early when the list was never created, so no NullPointerException arises before
        // any addListener call.
        if (isListenersEmpty()) {
            return;
        }
        // A null argument is ignored here rather than searched for.
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Both the uncreated (null) list and an empty list count as empty; the response callback
     * relies on this before iterating.
     */
    public static boolean isListenersEmpty() {
        return listeners == null || listeners.isEmpty();
    }

    // Seeds the default entry, banner, advertising and loan tab cache once per skin type
    public static void seedDefaultCache() {
        // The skin type picks which numbered key set is written, for example ENTRY_LIST_3 and
        // BANNER_LIST_3 for skin 3. A value outside 0 to 4 skips the entry and banner blocks
        // entirely, but the advertising and loan blocks below still run.
        int skinType = LormevioFund.getSkinType();
        // Each skin branch follows the same pattern: check a flag, then in one editor write a
        // version string, a JSON array and the flag itself. Because the flag is committed with the
        // data, the data is not rewritten on later launches.
        if (skinType == 0) {
            // The flag name carries a suffix unique to this block. Writing under a new flag name
            // makes installs that only stored an older flag run this block again and overwrite the
            // list.
            if (!"true".equals(AppSettings.getString("IS_FIRST_ENTRY_CACHED_5"))) {
                // One editor and one apply() store the version, the list and the flag together, so
                // they reach the in-memory preferences as a single change.
                PreferenceStore.getPreferences("UserInfo").edit()
                        .putString("ENTRY_VERSION_0", "12")
                        .putString("ENTRY_LIST_0",
                                "[{\"type\":1,\"logincheck\":1,\"title\":\"查公积金\",\"img\":\"res://gjj_inquiry\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.AddAccountActivity;i.PARAM_DEFAULT_BUSINESS_TYPE=0;end\",\"android_param\":\"actiontype=queryaccountdetail\"},{\"type\":1,\"logincheck\":1,\"title\":\"查社保\",\"img\":\"res://gjj_ss_inquiry\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.AddAccountActivity;i.PARAM_DEFAULT_BUSINESS_TYPE=1;end\",\"android_param\":\"actiontype=queryaccountdetail\"},{\"type\":1,\"logincheck\":1,\"title\":\"查征信\",\"img\":\"res://gjj_credit_inquiry\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.CreditInquiryActivity;end\",\"android_param\":\"actiontype=jumpcreditinquirylogin\"},{\"type\":1,\"logincheck\":0,\"title\":\"缴存指南\",\"img\":\"res://gjj_payment_inquiry\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.PaymentGuideActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"贷款指南\",\"img\":\"res://gjj_loan_guide\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.LoanGuideActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"提取指南\",\"img\":\"res://gjj_extract\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.ExtractGuideActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"房贷计算器\",\"img\":\"res://gjj_calculator\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.LoanCalculatorActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"全部服务\",\"img\":\"res://gjj_externs\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.ServiceCenterActivity;end\"}]")
                        .putString("IS_FIRST_ENTRY_CACHED_5", "true")
                        .apply();
            }
            //banner缓存
            if (!"true".equals(AppSettings.getString("IS_FIRST_BANNER_CACHED_1"))) {
                // The banner list for a skin is guarded separately from its entry list, so either
                // one can be reseeded without the other by changing only its flag name.
                PreferenceStore.getPreferences("UserInfo").edit()
                        .putString("BANNER_VERSION_0", "12")
                        .putString("BANNER_LIST_0",
                                "[{\"type\":0,\"logincheck\":0,\"title\":\"公积金专享贷款\",\"img\":\"res://gjj_banner_loan\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.LoanWebActivity;S.WEBPAGE_TITLE=;S.WEBPAGE_URL=http://www.cardloan.example/5/dk/?qd=gongjijin&xt=az&wz=&jump=h5;end\",\"android_param\":\"1\"},{\"type\":0,\"logincheck\":0,\"title\":\"交行信用卡申请\",\"img\":\"http://www.fundapp.example/image/home/gjj_banner20170210_jiaohang.png\",\"target\":\"http://www.cardloan.example/5/card/bank.html?ichannelid=101\"}]")
                        .putString("IS_FIRST_BANNER_CACHED_1", "true")
                        .apply();
            }
        } else if (skinType == 1) {
            // Skin 1 uses its own flag and the _1 suffixed keys, so seeding one skin never touches
            // another skin's lists.
            if (!"true".equals(AppSettings.getString("IS_FIRST_ENTRY_CACHED_TYPE1_4"))) {
                PreferenceStore.getPreferences("UserInfo").edit()
                        .putString("ENTRY_VERSION_1", "12")
                        .putString("ENTRY_LIST_1",
                                "[{\"type\":1,\"logincheck\":1,\"title\":\"查公积金\",\"img\":\"res://gjj_inquiry_2\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.AddAccountActivity;i.PARAM_DEFAULT_BUSINESS_TYPE=0;end\",\"android_param\":\"actiontype=queryaccountdetail\"},{\"type\":1,\"logincheck\":1,\"title\":\"查社保\",\"img\":\"res://gjj_ss_inquiry_2\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.AddAccountActivity;i.PARAM_DEFAULT_BUSINESS_TYPE=1;end\",\"android_param\":\"actiontype=queryaccountdetail\"},{\"type\":1,\"logincheck\":1,\"title\":\"查征信\",\"img\":\"res://gjj_credit_inquiry_2\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.CreditInquiryActivity;end\",\"android_param\":\"actiontype=jumpcreditinquirylogin\"},{\"type\":0,\"logincheck\":0,\"title\":\"找新房\",\"img\":\"res://gjj_estate_inquiry_2\",\"target\":\"http://m.haowu.com?refereeID=YOUR_REFEREE_ID\"},{\"type\":1,\"logincheck\":0,\"title\":\"缴存指南\",\"img\":\"res://gjj_payment_inquiry_2\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.PaymentGuideActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"贷款指南\",\"img\":\"res://gjj_loan_guide_2\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.LoanGuideActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"提取指南\",\"img\":\"res://gjj_extract_2\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.ExtractGuideActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"全部服务\",\"img\":\"res://gjj_externs_2\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.ServiceCenterActivity;end\"}]")
                        .putString("IS_FIRST_ENTRY_CACHED_TYPE1_4", "true")
                        .apply();
            }
            //banner缓存
            if (!"true".equals(AppSettings.getString("IS_FIRST_BANNER_CACHED_TYPE1_3"))) {
                PreferenceStore.getPreferences("UserInfo").edit()
                        .putString("BANNER_VERSION_1", "12")
                        .putString("BANNER_LIST_1",
                                "[{\"type\":0,\"logincheck\":0,\"title\":\"公积金专享贷款\",\"img\":\"res://ss_loan_banner1\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.LoanWebActivity;S.WEBPAGE_TITLE=;S.WEBPAGE_URL=http://www.cardloan.example/5/dk/?qd=gongjijin&xt=az&wz=&jump=h5;end\",\"android_param\":\"1\"}]")
                        .putString("IS_FIRST_BANNER_CACHED_TYPE1_3", "true")
                        .apply();
            }
        } else if (skinType == 2) {
            // Skin 2 mirrors the other branches with _2 keys; only the JSON contents and flag name
            // differ.
            if (!"true".equals(AppSettings.getString("IS_FIRST_ENTRY_CACHED_TYPE2_3"))) {
                PreferenceStore.getPreferences("UserInfo").edit()
                        .putString("ENTRY_VERSION_2", "12")
                        .putString("ENTRY_LIST_2",
                                "[{\"type\":1,\"logincheck\":1,\"title\":\"查公积金\",\"img\":\"res://gjj_inquiry_2\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.AddAccountActivity;i.PARAM_DEFAULT_BUSINESS_TYPE=0;end\",\"android_param\":\"actiontype=queryaccountdetail\"},{\"type\":1,\"logincheck\":1,\"title\":\"查社保\",\"img\":\"res://gjj_ss_inquiry_2\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.AddAccountActivity;i.PARAM_DEFAULT_BUSINESS_TYPE=1;end\",\"android_param\":\"actiontype=queryaccountdetail\"},{\"type\":1,\"logincheck\":1,\"title\":\"查征信\",\"img\":\"res://gjj_credit_inquriy_3\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.CreditInquiryActivity;end\",\"android_param\":\"actiontype=jumpcreditinquirylogin\"},{\"type\":1,\"logincheck\":0,\"title\":\"缴存指南\",\"img\":\"res://gjj_payment_inquiry_3\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.PaymentGuideActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"贷款指南\",\"img\":\"res://gjj_loan_guide_2\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.LoanGuideActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"提取指南\",\"img\":\"res://gjj_extract_2\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.ExtractGuideActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"房贷计算器\",\"img\":\"res://gjj_calculator_2\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.LoanCalculatorActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"全部服务\",\"img\":\"res://gjj_externs_2\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.ServiceCenterActivity;end\"}]")
                        .putString("IS_FIRST_ENTRY_CACHED_TYPE2_3", "true")
                        .apply();
            }
            //banner缓存
            if (!"true".equals(AppSettings.getString("IS_FIRST_BANNER_CACHED_TYPE2_2"))) {
                PreferenceStore.getPreferences("UserInfo").edit()
                        .putString("BANNER_VERSION_2", "12")
                        .putString("BANNER_LIST_2",
                                "[{\"type\":0,\"logincheck\":0,\"title\":\"公积金专享贷款\",\"img\":\"res://gjj_banner_loan\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.LoanWebActivity;S.WEBPAGE_TITLE=;S.WEBPAGE_URL=http://www.cardloan.example/5/dk/?qd=gongjijin&xt=az&wz=&jump=h5;end\",\"android_param\":\"1\"},{\"type\":0,\"logincheck\":0,\"title\":\"交行信用卡申请\",\"img\":\"http://www.fundapp.example/image/home/gjj_banner20170210_jiaohang.png\",\"target\":\"http://www.cardloan.example/5/card/bank.html?ichannelid=101\"}]")
                        .putString("IS_FIRST_BANNER_CACHED_TYPE2_2", "true")
                        .apply();
            }
        } else if (skinType == 3) {
            // Skin 3 is the only branch here whose entry version string is "13"; the other entry
            // versions are "12". Its entries also carry extra fields such as param and
            // minSupportVersion.
            if (!"true".equals(AppSettings.getString("IS_FIRST_ENTRY_CACHED_TYPE3_4"))) {
                // The skin 3 entry array also contains items without a logincheck field. Whatever
                // code reads these lists must tolerate that field being absent.
                PreferenceStore.getPreferences("UserInfo").edit()
                        .putString("ENTRY_VERSION_3", "13")
                        .putString("ENTRY_LIST_3",
                                "[{\"type\":1,\"logincheck\":1,\"title\":\"查公积金\",\"img\":\"res://gjj_inquiry_4\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.AddAccountActivity;i.PARAM_DEFAULT_BUSINESS_TYPE=0;end\",\"android_param\":\"actiontype=queryaccountdetail\",\"param\":\"1\"},{\"type\":1,\"logincheck\":1,\"title\":\"查社保\",\"img\":\"res://gjj_ss_inquiry_4\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.AddAccountActivity;i.PARAM_DEFAULT_BUSINESS_TYPE=1;end\",\"android_param\":\"actiontype=queryaccountdetail\",\"param\":\"1\"},{\"type\":1,\"logincheck\":1,\"title\":\"查征信\",\"img\":\"res://gjj_credit_inquiry_4\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.CreditInquiryActivity;end\",\"android_param\":\"actiontype=jumpcreditinquirylogin\",\"param\":\"\"},{\"type\":1,\"logincheck\":0,\"title\":\"缴存指南\",\"img\":\"res://gjj_payment_inquiry_4\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.PaymentGuideActivity;end\",\"param\":\"2\"},{\"type\":1,\"logincheck\":0,\"title\":\"贷款指南\",\"img\":\"res://gjj_loan_guide_4\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.LoanGuideActivity;end\",\"param\":\"1\"},{\"type\":1,\"logincheck\":0,\"title\":\"提取指南\",\"img\":\"res://gjj_extract_4\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.ExtractGuideActivity;end\",\"param\":\"0\"},{\"type\":1,\"title\":\"房贷计算器\",\"img\":\"res://gjj_calculator_4\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.LoanCalculatorActivity;end\",\"param\":\"\"},{\"type\":0,\"title\":\"常见问题\",\"img\":\"res://gjj_questions_4\",\"target\":\"http://www.fundapp.example/app/material/changjianwenti.html\",\"param\":\"\"},{\"type\":1,\"title\":\"二手房计算器\",\"img\":\"res://old_house_calculator_4\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.OldHouseCalculatorActivity;end\",\"param\":\"\",\"minSupportVersion\":\"2.2.0\"},{\"type\":1,\"title\":\"个税计算器\",\"img\":\"res://person_tax_calculator_4\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.PersonTaxCalculatorActivity;end\",\"param\":\"\",\"minSupportVersion\":\"2.2.0\"},{\"type\":1,\"title\":\"公积金网点\",\"img\":\"res://gjj_branch_4\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.GjjCityBranchActivity;end\",\"param\":\"0\"},{\"type\":1,\"title\":\"年终奖计算器\",\"img\":\"res://year_bonus_calculator_4\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.YearBonusCalculatorActivity;end\",\"minSupportVersion\":\"2.1.0\"},{\"type\":1,\"title\":\"新房计算器\",\"img\":\"res://new_house_calculator_4\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.NewHouseCalculatorActivity;end\",\"param\":\"\",\"minSupportVersion\":\"2.2.0\"}]")
                        .putString("IS_FIRST_ENTRY_CACHED_TYPE3_4", "true")
                        .apply();
            }
            //banner缓存
            if (!"true".equals(AppSettings.getString("IS_FIRST_BANNER_CACHED_TYPE3_2"))) {
                PreferenceStore.getPreferences("UserInfo").edit()
                        .putString("BANNER_VERSION_3", "12")
                        .putString("BANNER_LIST_3",
                                "[{\"type\":0,\"logincheck\":0,\"title\":\"公积金专享贷款\",\"img\":\"res://gjj_banner_loan\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.LoanWebActivity;S.WEBPAGE_TITLE=;S.WEBPAGE_URL=http://www.cardloan.example/5/dk/?qd=gongjijin&xt=az&wz=&jump=h5;end\",\"android_param\":\"1\"},{\"type\":0,\"logincheck\":0,\"title\":\"交行信用卡申请\",\"img\":\"http://www.fundapp.example/image/home/gjj_banner20170210_jiaohang.png\",\"target\":\"http://www.cardloan.example/5/card/bank.html?ichannelid=101\"}]")
                        .putString("IS_FIRST_BANNER_CACHED_TYPE3_2", "true")
                        .apply();
            }
        } else if (skinType == 4) {
            // Skin 4 entries may nest a childArray of sub-entries inside an item, so parsers of
            // ENTRY_LIST_4 must handle one level of nesting.
            if (!"true".equals(AppSettings.getString("IS_FIRST_ENTRY_CACHED_TYPE4"))) {
                PreferenceStore.getPreferences("UserInfo").edit()
                        .putString("ENTRY_VERSION_4", "12")
                        .putString("ENTRY_LIST_4",
                                "[{\"type\":1,\"logincheck\":1,\"title\":\"查社保\",\"img\":\"res://gjj_ss_inquiry_5\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.AddAccountActivity;i.PARAM_DEFAULT_BUSINESS_TYPE=1;end\",\"android_param\":\"actiontype=queryaccountdetail\",\"iosTarget\":\"SCYProvidentFundBingdingController\",\"param\":\"1\"},{\"type\":1,\"logincheck\":1,\"title\":\"查公积金\",\"img\":\"res://gjj_inquiry_5\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.AddAccountActivity;i.PARAM_DEFAULT_BUSINESS_TYPE=0;end\",\"android_param\":\"actiontype=queryaccountdetail\",\"iosTarget\":\"SCYProvidentFundBingdingController\",\"param\":\"0\"},{\"type\":1,\"logincheck\":1,\"title\":\"查征信\",\"img\":\"res://gjj_credit_inquiry_5\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.CreditInquiryActivity;end\",\"android_param\":\"actiontype=jumpcreditinquirylogin\",\"iosTarget\":\"CreditController\",\"param\":\"\"},{\"type\":1,\"logincheck\":0,\"title\":\"计算器\",\"img\":\"res://gjj_calculator_5\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.InstrumentActivity;S.PARAM_PAGE_TITLE=计算器;end\",\"iosTarget\":\"SCYMeasurementResultController\",\"param\":\"2\",\"childArray\":[{\"type\":1,\"title\":\"年终奖计算器\",\"img\":\"res://ss_year_bonus_calculator\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.YearBonusCalculatorActivity;end\",\"iosTarget\":\"SCYAnnualBonusCalculatorController\",\"minSupportVersion\":\"2.1.0\"},{\"type\":1,\"title\":\"新房计算器\",\"img\":\"res://ss_xinfang\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.NewHouseCalculatorActivity;end\",\"iosTarget\":\"SCYNewHouseTaxController\",\"param\":\"\",\"minSupportVersion\":\"2.2.0\"},{\"type\":1,\"title\":\"房贷计算器\",\"img\":\"res://ss_fangdai_calculate\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.LoanCalculatorActivity;end\",\"iosTarget\":\"SCYMortgageCalculatorController\",\"param\":\"\"},{\"type\":1,\"title\":\"二手房计算器\",\"img\":\"res://ss_ershoufang\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.OldHouseCalculatorActivity;end\",\"iosTarget\":\"SCYSecondHandHouseTaxController\",\"param\":\"\",\"minSupportVersion\":\"2.2.0\"},{\"type\":1,\"title\":\"个税计算器\",\"img\":\"res://ss_geshui\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.PersonTaxCalculatorActivity;end\",\"iosTarget\":\"SCYPersonalIncomeTaxController\",\"param\":\"\",\"minSupportVersion\":\"2.2.0\"}]},{\"type\":1,\"logincheck\":0,\"title\":\"公积金指南\",\"img\":\"res://gjj_inquiry_center\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.InstrumentActivity;S.PARAM_PAGE_TITLE=公积金指南;end\",\"iosTarget\":\"SCYMeasurementResultController\",\"param\":\"1\",\"childArray\":[{\"type\":1,\"logincheck\":0,\"title\":\"缴存指南\",\"img\":\"res://ss_pay_ment_guide\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.PaymentGuideActivity;end\",\"iosTarget\":\"SCYMeasurementResultController\",\"param\":\"2\"},{\"type\":1,\"logincheck\":0,\"title\":\"贷款指南\",\"img\":\"res://ss_loan_guide\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.LoanGuideActivity;end\",\"iosTarget\":\"SCYMeasurementResultController\",\"param\":\"1\"},{\"type\":1,\"logincheck\":0,\"title\":\"提取指南\",\"img\":\"res://ss_draw_guide\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.ExtractGuideActivity;end\",\"iosTarget\":\"SCYMeasurementResultController\",\"param\":\"0\"},{\"type\":1,\"title\":\"公积金网点\",\"img\":\"res://ss_accumulation_fund_outlets\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.GjjCityBranchActivity;end\",\"iosTarget\":\"SCYNetworkPointController\",\"param\":\"0\"}]},{\"type\":0,\"title\":\"常见问题\",\"img\":\"res://gjj_questions_5\",\"target\":\"http://www.fundapp.example/app/material/changjianwenti.html\",\"iosTarget\":\"http://www.fundapp.example/app/material/changjianwenti.html\",\"param\":\"\"}]")
                        .putString("IS_FIRST_ENTRY_CACHED_TYPE4", "true")
                        .apply();
            }
            //banner缓存
            if (!"true".equals(AppSettings.getString("IS_FIRST_BANNER_CACHED_TYPE4"))) {
                // Skin 4 stores banner version "11", unlike the "12" written for the other skins'
                // banners.
                PreferenceStore.getPreferences("UserInfo").edit()
                        .putString("BANNER_VERSION_4", "11")
                        .putString("BANNER_LIST_4",
                                "[{\"type\":0,\"logincheck\":0,\"title\":\"公积金专享贷款\",\"img\":\"res://ss_loan_banner1\",\"target\":\"intent:#Intent;component=pkg/com.caiyi.funds.LoanWebActivity;S.WEBPAGE_TITLE=;S.WEBPAGE_URL=https://openapi.haodai.com/h5tuiguang/aff?ref=YOUR_AFFILIATE_REF&sid=gjj01;end\",\"android_param\":\"1\"},{\"type\":0,\"logincheck\":0,\"title\":\"交行信用卡申请\",\"img\":\"res://ss_loan_banner2\",\"target\":\"http://www.cardloan.example/5/card/bank.html?ichannelid=101\"}]")
                        .putString("IS_FIRST_BANNER_CACHED_TYPE4", "true")
                        .apply();
            }
        }
        //活动广告分界线
        if (!"true".equals(AppSettings.getString("IS_FIRST_ADVERTISING_CACHED_6"))) {
            // Advertising defaults are written regardless of skin type: a version string, a
            // display flag of "0" and an empty list string.
            PreferenceStore.getPreferences("UserInfo").edit()
                    .putString("ADVERTISING_VERSION", "8")
                    .putString("ADVERTISING_DISPLAY", "0")
                    .putString("ADVERTISING_LIST",
                            "")
                    .putString("IS_FIRST_ADVERTISING_CACHED_6", "true")
                    .apply();
        }
        // Loan tab defaults are also independent of skin, but their URL and title depend on the
        // channel check below.
        if (!"true".equals(AppSettings.getString("IS_FIRST_LOAN_CACHED_5"))) {
            // The version goes through AppSettings.putString, while the URL, title and icon keys
            // are written to the UserInfo preferences directly.
            AppSettings.putString("LOAN_PAGE_INFO_VERSION", "1");
            // When isAltChannel() is false, the tab gets one URL and title pair; otherwise it gets
            // a different pair. Both cases then share the icon step below.
            if (!LormevioFund.isAltChannel()) {
                PreferenceStore.getPreferences("UserInfo").edit()
                        .putString("LOAN_PAGE_INFO_URL", "http://help.fundapp.example/app/material/changjianwenti.html")
                        .putString("LOAN_PAGE_INFO_TITLE", "百科")
                        .apply();
            } else {
                PreferenceStore.getPreferences("UserInfo").edit()
                        .putString("LOAN_PAGE_INFO_URL", "http://www.cardloan.example/5/dk/?qd=gongjijin&xt=az&wz=")
                        .putString("LOAN_PAGE_INFO_TITLE", "贷款")
                        .apply();
            }
            // Empty icon strings are stored in both channel cases. The flag is set in this last
            // editor, so it is committed only after the URL and title edits above.
            PreferenceStore.getPreferences("UserInfo").edit()
                    .putString("LOAN_PAGE_INFO_ICON_SEL", "")
                    .putString("LOAN_PAGE_INFO_ICON_UNSEL", "")
                    .putString("IS_FIRST_LOAN_CACHED_5", "true")
                    .apply();
        }
    }

    /**
     * 更新贷款页
     *
     * @param context
     */
    public static void fetchLoanPageConfig(Context context) {
        // The stored loan-tab version is sent with the request. After a successful tab update, the
        // response overwrites it, so the next request carries the newer value.
        SharedPreferences preferences = PreferenceStore.getPreferences("UserInfo");
        // Falls back to "1" when the key is absent, so this method can run even if nothing has
        // been seeded yet.
        String version = preferences.getString("LOAN_PAGE_INFO_VERSION", "1");
        // The channel parameter comes from the SourceMsg returned by AppSettings; msg is
        // dereferenced without a null check.
        SourceMsg msg = AppSettings.getSourceMsg();
        RequestParams params = new RequestParams();
        // The skin type is sent as its decimal string, for example 3 becomes "3".
        params.put("skin", String.valueOf(LormevioFund.getSkinType()));
        params.put("channel", msg.getUmengChannel());
        params.put("tabVersion", version);

        // Nothing is returned to the caller; all parsing, persistence, event posting and listener
        // notification happen inside the response callback.
        ApiClient.request(context.getApplicationContext(), ApiEndpoints.getCurrent().getConfigUrl(), params, new ResponseCallback() {

            @Override
            public void onResponse(RequestMsg result) {
                // The whole parse runs in one try block. Any NullPointerException stops the
                // remaining steps, including listener notification, without affecting what earlier
                // steps already stored.
                try {
                    // If "results" is missing, json is null and the first dereference below throws
                    // into the catch.
                    JSONObject json = result.getResult().optJSONObject("results");
                    // One UpgradInfo is filled from both the config and activityConfig objects
                    // before being handed to listeners.
                    UpgradInfo upgradInfo = new UpgradInfo();

                    // The update model is read from the "app" object of the raw result rather than
                    // from "results". It is stored before config is read, so it persists even when
                    // config parsing later fails.
                    UpdateModel updateModel = JsonUtils.fromJson(JsonUtils.getNestedObject(result.result, "app"), UpdateModel.class);
                    PreferenceStore.putObject("APP_UPDATE_INFO", updateModel);
                    // A missing config object leaves configJson null, and the callback ends by the
                    // optString call below at the latest, skipping the qq list, tab config and
                    // listeners.
                    JSONObject configJson = json.optJSONObject("config");
                    upgradInfo.fromConfigJson(configJson);
                    // optString yields an empty string when mqgid is absent, and that empty value
                    // is still written to AppSettings, replacing any earlier one.
                    String mqGuid = configJson.optString("mqgid");
                    AppLog.debug("mqgid:" + mqGuid);
                    AppSettings.putString("mqgid", mqGuid);

                    // The activityConfig object is passed as-is and may be null; how
                    // fromAdvertisingJson treats null is up to UpgradInfo.
                    upgradInfo.fromAdvertisingJson(json.optJSONObject("activityConfig"));

                    // An absent or empty qqlist leaves the stored SP_CONTACT_QQ value unchanged.
                    JSONArray qqArray = json.optJSONArray("qqlist");
                    if (qqArray != null && qqArray.length() > 0) {
                        String qqGroupStr = "";
                        for (int i = 0; i < qqArray.length(); i++) {
                            // A non-object element yields null here, so optString throws into the
                            // catch and the rest of the callback is skipped.
                            JSONObject qqParam = (JSONObject) qqArray.opt(i);
                            String qq = qqParam.optString("cqqnum");
                            // Non-empty numbers get a trailing comma and empty ones add nothing.
                            // For example, entries "11", "" and "22" build "11,22,", trailing
                            // comma included.
                            if (TextUtils.isEmpty(qq)) {
                                qq = "";
                            } else {
                                qq += ",";
                            }
                            qqGroupStr += qq;
                        }
                        // If every entry was empty, the joined string is empty and the previous
                        // stored value is kept rather than cleared.
                        if (!TextUtils.isEmpty(qqGroupStr)) {
                            AppSettings.putString("SP_CONTACT_QQ", qqGroupStr);
                        }
                    }

                    // Without a tabConfig object, the loan-tab preferences and version stay as
                    // they were, and no event is posted.
                    JSONObject tabConfig = json.optJSONObject("tabConfig");
                    if (tabConfig != null) {
                        HomeTabUpdateEvent event = new HomeTabUpdateEvent();
                        // The tab index is set before fromJson fills the rest of the event from
                        // the tab config.
                        event.setTabIndex(1);
                        event.fromJson(tabConfig);
                        // The tab version is stored as a string so the next fetchLoanPageConfig
                        // sends it as tabVersion; URL, title and both icon values are replaced in
                        // the same apply().
                        PreferenceStore.getPreferences("UserInfo").edit()
                                .putString("LOAN_PAGE_INFO_VERSION", String.valueOf(event.getTabVersion()))
                                .putString("LOAN_PAGE_INFO_URL", event.getTabPageUrl())
                                .putString("LOAN_PAGE_INFO_TITLE", event.getTabTitle())
                                .putString("LOAN_PAGE_INFO_ICON_SEL", event.getTabImgSelData())
                                .putString("LOAN_PAGE_INFO_ICON_UNSEL", event.getTabImgUnSelData())
                                .apply();
                        // The event is posted after apply(), which updates the in-memory
                        // preferences at once, so a subscriber reading the UserInfo preferences
                        // sees the new values.
                        EventBus.getDefault().post(event);
                    }

                    // Listeners are reached only when every earlier step completed without a
                    // NullPointerException, and each receives the same UpgradInfo instance.
                    if (!isListenersEmpty()) {
                        for (UpgradeListener listener : listeners) {
                            listener.onUpgradeInfo(upgradInfo);
                        }
                    }
                } catch (NullPointerException e) {
                    // The exception text is logged under the AppStart tag; nothing is rethrown,
                    // and listeners get no call for this response.
                    Log.e("AppStart", e.toString());
                }
            }
        });
    }

    /**
     * Implementers receive the UpgradInfo built from the config and activityConfig objects of each
     * successfully parsed response.
     */
    public interface UpgradeListener {
        public void onUpgradeInfo(UpgradInfo info);
    }
}
