/*
 * show stores the caller's tag, the next screen and whether fingerprint login is open, then shows
 * a new dialog under the tag "LoginSmsFragment".
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.lormevio.util.LoginNavigator.LoginScreen;

/**
 * 短信验证码登录对话框
 */
public class LoginSmsFragment extends DialogFragment {

    public static void show(FragmentManager fm, String sourceTag, LoginScreen nextScreen, boolean isFingerprintOpen) {
        Bundle args = new Bundle();
        args.putString("sourceTag", sourceTag);
        args.putSerializable("nextScreen", nextScreen);
        // This dialog alone of the login dialogs carries the extra isFingerprintOpen argument.
        args.putBoolean("isFingerprintOpen", isFingerprintOpen);
        LoginSmsFragment fragment = new LoginSmsFragment();
        fragment.setArguments(args);
        fragment.show(fm, "LoginSmsFragment");
    }
}
