/*
 * show puts the caller's tag and the screen to open next into the arguments, then shows a new
 * dialog under the tag "LoginBoxFragment". nextScreen is stored with putSerializable, so
 * LoginScreen must be Serializable.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.lormevio.util.LoginNavigator.LoginScreen;

/**
 * 登录对话框
 */
public class LoginBoxFragment extends DialogFragment {

    public static void show(FragmentManager fm, String sourceTag, LoginScreen nextScreen) {
        Bundle args = new Bundle();
        args.putString("sourceTag", sourceTag);
        args.putSerializable("nextScreen", nextScreen);
        LoginBoxFragment fragment = new LoginBoxFragment();
        fragment.setArguments(args);
        // DialogFragment.show commits a transaction, so it throws if called after the host has
        // saved its state.
        fragment.show(fm, "LoginBoxFragment");
    }
}
