package com.lormevio.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.GjjDefaultUserData.AccountInfoEntity;
import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.data.ServiceModel;
import com.lormevio.funds.AddAccountActivity;
import com.lormevio.funds.LormevioFund;
import com.lormevio.funds.CreditInquiryLogin1Activity;
import com.lormevio.funds.FundMainFragment;
import com.lormevio.funds.GjjQueryActivity;
import com.lormevio.funds.LoanWebActivity;
import com.sb.sbzs.R;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.List;

public class EntryClickHandler {
    /**
     * Shared by every caller; showProgress builds it on the context of the page that asked for it,
     * and hideProgress clears it.
     */
    private static Dialog progressDialog;

    /**
     * Written only by the load callbacks in handleClick and handleServiceClick, and read by their
     * account lookup on the second pass.
     */
    public static GjjDefaultUserData userData;

    /**
     * 将字符串转换为 Uri，支持 res:// 开头的应用内部资源
     *
     * @param context 上下文环境
     * @param url     字符串，res://资源名 表示 drawable 资源，其余按网址处理
     * @return Uri
     */
    public static Uri resolveUri(Context context, String url) {
        Uri uri;
        if (!TextUtils.isEmpty(url) && url.startsWith("res://")) {
            String resName = url.replace("res://", "");
            int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            url = "res://" + context.getPackageName() + "/" + resId;
            uri = Uri.parse(url);
        } else {
            // Every other string, including null or empty, goes through AppSettings.resolveUrl
            // before it is parsed.
            uri = Uri.parse(AppSettings.resolveUrl(url));
        }
        return uri;
    }

    /**
     * 将字符串转换为 Uri，支持 res:// 开头的应用内部资源
     *
     * @param url 字符串，res://资源名 表示 drawable 资源，其余按网址处理
     * @return Uri
     */
    public static Uri resolveUri(String url) {
        // Uses the instance returned by LormevioFund.getInstance as the context.
        return resolveUri(LormevioFund.getInstance(), url);
    }

    /**
     * 处理首页的入口点击，如果需要登录就进行登录跳转，否则打开相应的页面
     */
    public static void handleEntryClick(Context context, GjjHomeEntryItemData entryItem, FragmentManager fm) {
        if (entryItem == null || context == null) return;

        // checkLoginOrRedirect already shows the toast and the login screen when the user is
        // logged out, so this method only has to stop.
        if (entryItem.logincheck == 1) {
            boolean hasLogged = LoginNavigator.checkLoginOrRedirect(fm);
            if (!hasLogged) return;
        }

        // Type 1 opens an app screen, 0 opens a link, and 2 hands the target to
        // AppSettings.openUrl; any other value does nothing.
        if (entryItem.type == 1) {
            dispatchEntry(context, entryItem);
        } else if (entryItem.type == 0) {
            openLink(context, entryItem);
        } else if (entryItem.type == 2) {
            AppSettings.openUrl(context, entryItem.getTarget());
        }
    }

    /**
     * 根据入口监听的信息对具体的入口点击进行相应的处理
     *
     * @param context   上下文环境
     * @param entryItem 入口项的信息
     */
    public static void dispatchEntry(Context context, GjjHomeEntryItemData entryItem) {
        if (entryItem == null) return;

        // A non-empty android_param marks an account or credit-inquiry action; without one, the
        // target is parsed as an intent.
        if (StringUtils.isNotEmpty(entryItem.android_param)) {
            openAccountEntry(context, entryItem);
        } else {
            openIntentTarget(context, entryItem);
        }
    }

    public static void openAccountEntry(Context context, GjjHomeEntryItemData entryItem) {
        // Actions are matched as substrings anywhere in android_param, and a param that matches
        // neither action does nothing.
        if (entryItem.android_param.contains("actiontype=queryaccountdetail")) {
            List<AccountInfoEntity> accounts = PreferenceStore.getList("ACCOUNT_INFO"
                    , AccountInfoEntity.class);
            // With no saved accounts, the user is sent to add one.
            if (ListUtils.isEmpty(accounts)) {
                openAddAccount(context, entryItem);
            } else {
                // A target that names business type 1 looks up type 1; every other target,
                // including one that names no type, looks up type 0.
                if (isDefaultBusinessType1(entryItem)) {
                    openQueryAccount(context, findAccount(accounts, 1)
                            , entryItem);
                } else {
                    openQueryAccount(context, findAccount(accounts, 0)
                            , entryItem);
                }
            }
        } else if (entryItem.android_param.contains("actiontype=jumpcreditinquirylogin")) {
            ListUtils.openActivity(context, CreditInquiryLogin1Activity.class);
        }
    }

    /**
     * Returns the first non-null account whose businessType equals the argument, or null for a
     * null or empty list or when nothing matches; openQueryAccount turns null into the add-account
     * screen.
     */
    public static AccountInfoEntity findAccount(List<AccountInfoEntity> accounts, int businessType) {
        if (!ListUtils.isEmpty(accounts)) {
            for (AccountInfoEntity data : accounts) {
                if (data == null) {
                    continue;
                }

                if (data.businessType == businessType) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * 打开跳转链接目标页面，如果参数为1，则将目标解析为 Intent 打开，否则使用 LoanWebActivity 打开
     *
     * @param ctx       context
     * @param entryItem 入口项数据
     */
    public static void openLink(Context ctx, GjjHomeEntryItemData entryItem) {
        if (entryItem == null || ctx == null) return;
        // "1" means the target is an intent URI; every "pkg" in it is replaced by this app's
        // package name before parsing, and parse or launch failures are printed and swallowed.
        if ("1".equals(entryItem.android_param)) {
            if (!TextUtils.isEmpty(entryItem.getTarget())) {
                try {
                    ctx.startActivity(Intent.parseUri(entryItem.getTarget().trim().replace("pkg", ctx.getPackageName()), 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any other param value opens the resolved target in LoanWebActivity under the item's
            // title.
            LoanWebActivity.open(ctx, entryItem.getTitle(), AppSettings.resolveUrl(entryItem.getTarget()));
        }
    }

    public static void openIntentTarget(Context context, GjjHomeEntryItemData entryItem) {
        if (entryItem == null) return;
        try {
            // Here the package name comes from the application instance rather than the passed
            // context, and any failure, including a launch failure, is printed and swallowed.
            Intent intent = Intent.parseUri(entryItem.target.trim().replace("pkg", LormevioFund.getInstance().getPackageName()), 0);
            if (ListUtils.isNotEmpty(entryItem.childArray)) {
                // Child entries travel as the Serializable extra "childArray"; if the list is not
                // Serializable, the cast throws into the catch and nothing opens.
                intent.putExtra("childArray", (Serializable) entryItem.childArray);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加公积金帐号
     */
    private static void openAddAccount(Context context, GjjHomeEntryItemData entryItem) {
        // Adds a type 0 account only when the target names type 0 explicitly and type 1 otherwise,
        // whereas openAccountEntry looks up type 0 when the target names neither.
        context.startActivity(AddAccountActivity.createIntent(context, AppSettings.getUserId()
                , isDefaultBusinessType0(entryItem) ? 0 : 1));
    }

    /**
     * 查询公积金帐号详情
     */
    private static void openQueryAccount(Context context, AccountInfoEntity data, GjjHomeEntryItemData entryItem) {
        // Falls back to adding an account when no account of the requested type exists.
        if (data == null) {
            openAddAccount(context, entryItem);
            return;
        }
        Intent intent = GjjQueryActivity.createIntent(context, data.caccount, data.caddressCode, data.businessType);
        context.startActivity(intent);
    }

    /**
     * 目标链接是否指定默认业务类型为 0
     */
    public static boolean isDefaultBusinessType0(GjjHomeEntryItemData entryItem) {
        // A plain substring test on target; a null entry gives false.
        return entryItem != null && entryItem.target.contains("PARAM_DEFAULT_BUSINESS_TYPE=0");
    }

    /**
     * 目标链接是否指定默认业务类型为 1
     */
    public static boolean isDefaultBusinessType1(GjjHomeEntryItemData entryItem) {
        return entryItem != null && entryItem.target.contains("PARAM_DEFAULT_BUSINESS_TYPE=1");
    }

    /**
     * Follows the same routing as handleEntryClick through getters, but judges login only by an
     * empty "appId" and checks it only when a FragmentManager is given; with a null
     * fragmentManager the click always proceeds.
     */
    public static void handleClick(final Context context, final FragmentManager fragmentManager, final GjjHomeEntryItemData data) {

        if (null != data) {
            if (null != fragmentManager && data.getLogincheck() == 1 &&
                    TextUtils.isEmpty(AppSettings.getString("appId"))) {
                Toast.makeText(context, R.string.gjj_oprate_afterlogin, Toast.LENGTH_SHORT).show();
                LoginNavigator.navigateLogin(fragmentManager, LoginNavigator.LoginScreen.NORMAL_LOGIN_BOX, "", null, false);
            } else {
                if (0 == data.getType()) {
                    if ("1".equals(data.getAndroid_param())) {
                        if (!TextUtils.isEmpty(data.getTarget())) {
                            try {
                                // Only URISyntaxException is caught here, so a failure to start
                                // the parsed intent reaches the caller.
                                context.startActivity(Intent.parseUri(data.getTarget().trim()
                                        .replace("pkg", context.getPackageName()), 0));
                            } catch (URISyntaxException ignored) {
                            }
                        }
                    } else {
                        LoanWebActivity.open(context, data.getTitle(), AppSettings.resolveUrl(data.getTarget()));
                    }
                } else if (1 == data.getType()) {
                    int businessType;
                    if (!TextUtils.isEmpty(data.getAndroid_param()) && data.getAndroid_param().contains("actiontype=queryaccountdetail")) {
                        // On the first tap before data is loaded, it shows the dialog, loads, and
                        // then reruns this method with the same arguments; onSuccess sets the flag
                        // first so the rerun does not load again, and onFailure only closes the
                        // dialog, so nothing opens.
                        if (!FundMainFragment.userDataLoaded) {
                            showProgress(context);
                            FundMainFragment.loadUserData(context, new FundMainFragment.UserDataCallback() {
                                @Override
                                public void onSuccess(GjjDefaultUserData userData) {
                                    FundMainFragment.userDataLoaded = true;
                                    EntryClickHandler.userData = userData;
                                    hideProgress();
                                    handleClick(context,fragmentManager,data);
                                }

                                @Override
                                public void onFailure() {
                                    hideProgress();
                                }
                            });
                            // Stops here so that the rest runs only in the rerun from the
                            // callback.
                            return;
                        }
                        if (EntryClickHandler.userData != null) {
                            // A target that names neither type gives -1, which matches only an
                            // account whose businessType is -1.
                            if (!TextUtils.isEmpty(data.getTarget()) && data.getTarget().contains("PARAM_DEFAULT_BUSINESS_TYPE=0")) {
                                businessType = 0;
                            } else if (!TextUtils.isEmpty(data.getTarget()) && data.getTarget().contains("PARAM_DEFAULT_BUSINESS_TYPE=1")) {
                                businessType = 1;
                            } else {
                                businessType = -1;
                            }
                            if (EntryClickHandler.userData.getAccountList() != null && EntryClickHandler.userData.getAccountList().size() > 0) {
                                for (AccountInfoEntity entity : EntryClickHandler.userData.getAccountList()) {
                                    // The first account whose type matches opens the query screen
                                    // and ends the method; with no match, or with userData still
                                    // null, control falls through to open the target as an intent.
                                    if (businessType == entity.getBusinessType()) {
                                        context.startActivity(GjjQueryActivity.createIntent(context, entity.getCaccount(), entity.getCaddressCode(), businessType));
                                        return;
                                    }
                                }
                            }
                        }
                    } else if (!TextUtils.isEmpty(data.getAndroid_param()) && data.getAndroid_param().contains("actiontype=jumpcreditinquirylogin")) {
                        context.startActivity(new Intent(context, CreditInquiryLogin1Activity.class));
                        return;
                    }
                    // Reached for type 1 when the account lookup found nothing, or when
                    // android_param names no known action.
                    if (!TextUtils.isEmpty(data.getTarget())) {
                        try {
                            Intent intent = Intent.parseUri(data.getTarget().trim()
                                    .replace("pkg", context.getPackageName()), 0);
                            Bundle bundle = new Bundle();
                            // The Bundle is attached only when childArray is non-empty.
                            if (!ListUtils.isEmpty(data.childArray)) {
                                bundle.putSerializable("childArray", (Serializable) data.childArray);
                                intent.putExtras(bundle);
                            }
                            context.startActivity(intent);
                        } catch (URISyntaxException ignored) {
                        }
                    }
                } else if (2 == data.getType()) {
                    AppSettings.openUrl(context, data.getTarget());
                }

            }

        }
    }


    /**
     * Mirrors handleClick for ServiceModel, where needLogin, linkType, androidParam, androidLink
     * and contents take the roles of logincheck, type, android_param, target and childArray.
     */
    public static void handleServiceClick(final Context context, final FragmentManager fragmentManager, final ServiceModel model) {

        if (null != model) {
            if (null != fragmentManager && model.needLogin == 1 &&
                    TextUtils.isEmpty(AppSettings.getString("appId"))) {
                Toast.makeText(context, R.string.gjj_oprate_afterlogin, Toast.LENGTH_SHORT).show();
                LoginNavigator.navigateLogin(fragmentManager, LoginNavigator.LoginScreen.NORMAL_LOGIN_BOX, "", null, false);
            } else {
                if (0 == model.linkType) {
                    if ("1".equals(model.androidParam)) {
                        if (!TextUtils.isEmpty(model.androidLink)) {
                            try {
                                context.startActivity(Intent.parseUri(model.androidLink.trim()
                                        .replace("pkg", context.getPackageName()), 0));
                            } catch (URISyntaxException ignored) {
                            }
                        }
                    } else {
                        LoanWebActivity.open(context, model.title, AppSettings.resolveUrl(model.androidLink));
                    }
                } else if (1 == model.linkType) {
                    int businessType;
                    if (!TextUtils.isEmpty(model.androidParam) && model.androidParam.contains("actiontype=queryaccountdetail")) {
                        // Uses the same load-then-rerun step as handleClick, rerunning
                        // handleServiceClick from onSuccess.
                        if (!FundMainFragment.userDataLoaded) {
                            showProgress(context);
                            FundMainFragment.loadUserData(context, new FundMainFragment.UserDataCallback() {
                                @Override
                                public void onSuccess(GjjDefaultUserData userData) {
                                    FundMainFragment.userDataLoaded = true;
                                    EntryClickHandler.userData = userData;
                                    hideProgress();
                                    handleServiceClick(context, fragmentManager, model);
                                }

                                @Override
                                public void onFailure() {
                                    hideProgress();
                                }
                            });
                            return;
                        }
                        if (EntryClickHandler.userData != null) {
                            if (!TextUtils.isEmpty(model.androidLink) && model.androidLink.contains("PARAM_DEFAULT_BUSINESS_TYPE=0")) {
                                businessType = 0;
                            } else if (!TextUtils.isEmpty(model.androidLink) && model.androidLink.contains("PARAM_DEFAULT_BUSINESS_TYPE=1")) {
                                businessType = 1;
                            } else {
                                businessType = -1;
                            }
                            if (EntryClickHandler.userData.getAccountList() != null && EntryClickHandler.userData.getAccountList().size() > 0) {
                                for (AccountInfoEntity data : EntryClickHandler.userData.getAccountList()) {
                                    if (businessType == data.getBusinessType()) {
                                        context.startActivity(GjjQueryActivity.createIntent(context, data.getCaccount(), data.getCaddressCode(), businessType));
                                        return;
                                    }
                                }
                            }
                        }
                    } else if (!TextUtils.isEmpty(model.androidParam) && model.androidParam.contains("actiontype=jumpcreditinquirylogin")) {
                        context.startActivity(new Intent(context, CreditInquiryLogin1Activity.class));
                        return;
                    }

                    // Reached when no account matched or no known action was named; the contents
                    // list is passed under the same "childArray" key.
                    if (!TextUtils.isEmpty(model.androidLink)) {
                        try {
                            Intent intent = Intent.parseUri(model.androidLink.trim()
                                    .replace("pkg", context.getPackageName()), 0);
                            Bundle bundle = new Bundle();
                            if (!ListUtils.isEmpty(model.contents)) {
                                bundle.putSerializable("childArray", (Serializable) model.contents);
                                intent.putExtras(bundle);
                            }
                            context.startActivity(intent);
                        } catch (URISyntaxException ignored) {
                        }
                    }
                } else if (2 == model.linkType) {
                    AppSettings.openUrl(context, model.androidLink);
                }

            }

        }
    }

    /**
     * Builds a dialog only when none is held; the user can cancel it, but that does not stop the
     * load, so a successful callback still reruns the click.
     */
    private static void showProgress(Context context) {
        if (progressDialog == null) {
            progressDialog = new Dialog(context, R.style.gjjProgressDialog);
            progressDialog.setCancelable(true);
            progressDialog.setContentView(R.layout.progress_dialog_content);
        }
        progressDialog.show();
    }

    private static void hideProgress() {
        // Dismisses only while the dialog is showing, because the user may already have cancelled
        // it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // 对话框属于打开它的页面，下次在当时的页面重新创建
        progressDialog = null;
    }
}
