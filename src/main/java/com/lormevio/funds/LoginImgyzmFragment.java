/*
 * show puts the caller's tag and the next screen into the arguments, then shows a new dialog under
 * the tag "LoginImgyzmFragment". nextScreen goes in through putSerializable, so LoginScreen must
 * be Serializable.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.lormevio.util.LoginNavigator.LoginScreen;

/**
 * 图形验证码登录对话框
 */
public class LoginImgyzmFragment extends DialogFragment {

    public static void show(FragmentManager fm, String sourceTag, LoginScreen nextScreen) {
        Bundle args = new Bundle();
        args.putString("sourceTag", sourceTag);
        args.putSerializable("nextScreen", nextScreen);
        LoginImgyzmFragment fragment = new LoginImgyzmFragment();
        fragment.setArguments(args);
        fragment.show(fm, "LoginImgyzmFragment");
    }
}
