/*
 * show stores the next screen and the caller's tag under the same keys as the other login dialogs,
 * then shows a new dialog tagged "LoginSetpwdFragment".
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.lormevio.util.LoginNavigator.LoginScreen;

/**
 * 设置密码对话框
 */
public class LoginSetpwdFragment extends DialogFragment {

    /**
     * Unlike the other login dialogs, this one takes nextScreen before sourceTag, so check the
     * argument order at call sites.
     */
    public static void show(FragmentManager fm, LoginScreen nextScreen, String sourceTag) {
        Bundle args = new Bundle();
        args.putSerializable("nextScreen", nextScreen);
        args.putString("sourceTag", sourceTag);
        LoginSetpwdFragment fragment = new LoginSetpwdFragment();
        fragment.setArguments(args);
        fragment.show(fm, "LoginSetpwdFragment");
    }
}
