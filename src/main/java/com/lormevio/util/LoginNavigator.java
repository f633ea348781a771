/*
 * Judges whether the user is logged in from the stored "appId" and "accessToken", and opens the
 * matching login fragment on a FragmentManager. LoginScreen names the login screens, and
 * navigateLogin maps each one to a fragment, passing sourceTag, the next screen and the
 * fingerprint flag wherever that fragment takes them.
 */
package com.lormevio.util;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.lormevio.funds.LoginBoxFragment;
import com.lormevio.funds.LoginImgyzmFragment;
import com.lormevio.funds.LoginSetpwdFragment;
import com.lormevio.funds.LoginSmsFragment;
import com.lormevio.funds.LoginWithPwdFragment;
import com.sb.sbzs.R;

public class LoginNavigator {
    public enum LoginScreen {
        NORMAL_SENDSMS,            //正常发短信
        IMG_YZM,                   //图形验证码
        PASSWORD,                  //密码登录
        IMGYZM_AND_HINT_PWD,
        SMS_HINT_PWD,
        NORMAL_LOGIN_BOX,          //正常情况登录
        ERROR,
        SET_PWD,
        FORGET_PWD;

        /**
         * Maps indexes 0 to 5 to the first six constants in order; every other index gives ERROR,
         * so SET_PWD and FORGET_PWD never come from here.
         */
        public static LoginScreen fromIndex(int index) {
            switch (index) {
                case 0:
                    return NORMAL_SENDSMS;
                case 1:
                    return IMG_YZM;
                case 2:
                    return PASSWORD;
                case 3:
                    return IMGYZM_AND_HINT_PWD;
                case 4:
                    return SMS_HINT_PWD;
                case 5:
                    return NORMAL_LOGIN_BOX;
                default:
                    return ERROR;
            }
        }
    }

    /**
     * 是否已经登录
     */
    public static boolean isLoggedIn() {
        String appId = AppSettings.getString("appId");
        String accessToken = AppSettings.getString("accessToken");
        // Both values must be non-empty, whereas checkLoginOrRedirect and EntryClickHandler look
        // only at appId.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(accessToken);
    }

    /**
     * 检查登录如果没有登录，则跳转到登录页面
     * @return true 已经登录，false 未登录
     */
    public static boolean checkLoginOrRedirect(FragmentManager fm) {
        String appId = AppSettings.getString("appId");
        boolean loggedIn = true;
        // A logged-out user gets a toast and the default login box; callers should stop their
        // action when this returns false.
        if (TextUtils.isEmpty(appId)) {
            loggedIn = false;
            ToastUtils.show(R.string.gjj_oprate_afterlogin);
            navigateLogin(fm, LoginScreen.NORMAL_LOGIN_BOX, "", null, false);
        }
        return loggedIn;
    }

    /**
     * 弹出登录对话框
     */
    public static void showLoginBox(FragmentManager fm, String sourceTag) {
        LoginBoxFragment.show(fm, sourceTag, null);
    }

    /**
     * 跳转到指定的登录界面
     */
    public static void navigateLogin(FragmentManager fm, LoginScreen screen, String sourceTag, LoginScreen nextScreen, boolean isFingerprintOpen) {
        switch (screen) {
            case NORMAL_LOGIN_BOX:
                String lastPhone = AppSettings.getString("LOCAL_USER_PHONE_KEY");
                // LOGIN_STATE 2 together with a remembered phone opens password login, and the
                // phone goes in the argument slot where the other cases pass sourceTag.
                if (PreferenceStore.getInt("LOGIN_STATE", 0) == 2 && !StringUtils.isEmpty(lastPhone)) {
                    LoginWithPwdFragment.show(fm, lastPhone, LoginScreen.PASSWORD);
                } else {
                    LoginBoxFragment.show(fm, sourceTag, null);
                }
                break;
            case NORMAL_SENDSMS:
                LoginSmsFragment.show(fm, sourceTag, nextScreen, isFingerprintOpen);
                break;
            case IMG_YZM:
                LoginImgyzmFragment.show(fm, sourceTag, nextScreen);
                break;
            case PASSWORD:
                LoginWithPwdFragment.show(fm, sourceTag, screen);
                break;
            // The hint variants reuse the same fragments as their plain counterparts but pass
            // screen itself instead of nextScreen.
            case IMGYZM_AND_HINT_PWD:
                LoginImgyzmFragment.show(fm, sourceTag, screen);
                break;
            case SMS_HINT_PWD:
                LoginSmsFragment.show(fm, sourceTag, screen, isFingerprintOpen);
                break;
            case SET_PWD:
                LoginSetpwdFragment.show(fm, nextScreen, sourceTag);
                break;
            // ERROR and FORGET_PWD open nothing.
            default:
                break;
        }
    }
}
