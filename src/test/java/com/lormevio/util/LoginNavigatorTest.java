/*
 * Tests LoginNavigator's login check and its choice of login dialog fragment. Each test works on
 * the support FragmentManager of a fresh activity. shown(), which EntryClickHandlerTest also uses,
 * checks that exactly one dialog of a given class is showing under its simple name, removes it so
 * the next step starts from an empty manager, and returns its arguments. The second test maps each
 * LoginScreen to its fragment and to the nextScreen value that fragment receives.
 */
package com.lormevio.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.*;

import com.lormevio.funds.*;
import com.lormevio.util.LoginNavigator.LoginScreen;
import com.sb.sbzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginNavigatorTest {
    private FragmentManager fm;

    @Before
    public void setUp() {
        fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
    }

    /** The only dialog in fm is a shown cls under its tag; it is removed and its arguments returned. */
    static Bundle shown(FragmentManager fm, Class<?> cls) {
        // The dialog is added through a posted transaction, so the looper is idled before the
        // fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = fm.getFragments();
        assertEquals(1, fragments.size());
        Fragment f = fragments.get(0);
        assertEquals(cls, f.getClass());
        assertEquals(cls.getSimpleName(), f.getTag());
        assertTrue(((DialogFragment) f).getDialog().isShowing());
        // commitNow removes the dialog at once, so the next call to shown() sees an empty list.
        fm.beginTransaction().remove(f).commitNow();
        return f.getArguments();
    }

    @Test
    public void loginStateAndRedirectToTheLoginBox() {
        // With nothing stored, redirect returns false, shows the toast, and opens the box with an
        // empty sourceTag.
        assertFalse(LoginNavigator.isLoggedIn());
        assertFalse(LoginNavigator.checkLoginOrRedirect(fm));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gjj_oprate_afterlogin),
                ShadowToast.getTextOfLatestToast());
        assertEquals("", shown(fm, LoginBoxFragment.class).getString("sourceTag"));

        // The two checks read different settings. appId alone passes checkLoginOrRedirect and
        // shows nothing, but isLoggedIn also needs accessToken.
        AppSettings.putString("appId", "u9");
        assertFalse(LoginNavigator.isLoggedIn());
        assertTrue(LoginNavigator.checkLoginOrRedirect(fm));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.getFragments().isEmpty());
        AppSettings.putString("accessToken", "t9");
        assertTrue(LoginNavigator.isLoggedIn());
    }

    @Test
    public void eachScreenShowsItsDialog() {
        LoginNavigator.showLoginBox(fm, "home");
        assertEquals("home", shown(fm, LoginBoxFragment.class).getString("sourceTag"));
        // LOGIN_STATE 2 alone still gives the box. Once a phone number is stored, NORMAL_LOGIN_BOX
        // opens the password fragment with that number as sourceTag and PASSWORD as nextScreen.
        PreferenceStore.getPreferences("UserInfo").edit().putInt("LOGIN_STATE", 2).apply();
        LoginNavigator.navigateLogin(fm, LoginScreen.NORMAL_LOGIN_BOX, "home", null, false);
        assertEquals("home", shown(fm, LoginBoxFragment.class).getString("sourceTag"));
        AppSettings.putString("LOCAL_USER_PHONE_KEY", "13800000000");
        LoginNavigator.navigateLogin(fm, LoginScreen.NORMAL_LOGIN_BOX, "home", null, false);
        Bundle args = shown(fm, LoginWithPwdFragment.class);
        assertEquals("13800000000", args.getString("sourceTag"));
        assertEquals(LoginScreen.PASSWORD, args.getSerializable("nextScreen"));

        // Columns: the requested screen, the expected fragment, and the expected nextScreen when
        // IMG_YZM is passed. Only NORMAL_SENDSMS and SET_PWD pass on the given IMG_YZM; the others
        // carry their own screen.
        Object[][] cases = {
                {LoginScreen.NORMAL_SENDSMS, LoginSmsFragment.class, LoginScreen.IMG_YZM},
                {LoginScreen.IMG_YZM, LoginImgyzmFragment.class, LoginScreen.IMG_YZM},
                {LoginScreen.PASSWORD, LoginWithPwdFragment.class, LoginScreen.PASSWORD},
                {LoginScreen.IMGYZM_AND_HINT_PWD, LoginImgyzmFragment.class, LoginScreen.IMGYZM_AND_HINT_PWD},
                {LoginScreen.SMS_HINT_PWD, LoginSmsFragment.class, LoginScreen.SMS_HINT_PWD},
                {LoginScreen.SET_PWD, LoginSetpwdFragment.class, LoginScreen.IMG_YZM},
        };
        for (Object[] c : cases) {
            LoginNavigator.navigateLogin(fm, (LoginScreen) c[0], "src", LoginScreen.IMG_YZM, true);
            args = shown(fm, (Class<?>) c[1]);
            assertEquals(c[0].toString(), "src", args.getString("sourceTag"));
            assertEquals(c[0].toString(), c[2], args.getSerializable("nextScreen"));
            // The fingerprint flag passed as true is checked only on the SMS fragments.
            if (c[1] == LoginSmsFragment.class) {
                assertTrue(args.getBoolean("isFingerprintOpen"));
            }
        }
        // FORGET_PWD and ERROR open no dialog.
        LoginNavigator.navigateLogin(fm, LoginScreen.FORGET_PWD, "src", null, false);
        LoginNavigator.navigateLogin(fm, LoginScreen.ERROR, "src", null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.getFragments().isEmpty());

        // Indexes 0 to 5 follow declaration order, and 6 gives ERROR.
        for (int i = 0; i <= 5; i++) {
            assertEquals(LoginScreen.values()[i], LoginScreen.fromIndex(i));
        }
        assertEquals(LoginScreen.ERROR, LoginScreen.fromIndex(6));
    }
}
