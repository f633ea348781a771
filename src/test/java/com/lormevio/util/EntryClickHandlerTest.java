/*
 * Tests how EntryClickHandler routes home entries (GjjHomeEntryItemData) and service items
 * (ServiceModel) to activities: the login prompts, the activity targets and the extras. A stub
 * server holding one user, u9, with two accounts is started once, and its URL is put into
 * api.base.url. Each test gets a fresh FragmentActivity and resets FundMainFragment.userDataLoaded
 * and EntryClickHandler.userData, static state that the handler reads across calls. Targets are
 * written as intent URIs. assertStarts pops started intents from the most recent one, so a test's
 * checks list the clicks in reverse order.
 */
package com.lormevio.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.*;

import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.GjjDefaultUserData.AccountInfoEntity;
import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.data.ServiceModel;
import com.lormevio.funds.*;
import com.lormevio.nets.ConfigCache;
import com.lormevio.stub.AppServerStub;
import com.sb.sbzs.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class EntryClickHandlerTest {
    /**
     * Shared prefix of the intent URIs: a component in the funds package under the package name
     * "pkg".
     */
    private static final String I = "intent:#Intent;component=pkg/com.lormevio.funds.";
    /**
     * Left open so callers append the integer business type and ";end". That value is expected
     * back as the PARAM_DEFAULT_BUSINESS_TYPE extra.
     */
    private static final String ADD = I + "AddAccountActivity;i.PARAM_DEFAULT_BUSINESS_TYPE=";
    /**
     * Carries an empty title and a full URL. The test expects LoanWebActivity to receive that URL
     * unchanged.
     */
    private static final String LOAN = I + "LoanWebActivity;S.WEBPAGE_TITLE=;S.WEBPAGE_URL=http://loan.example/dk;end";
    private static final String WEB = I + "WebActivity;end";
    private static AppServerStub server;
    private FragmentActivity activity;
    private FragmentManager fm;

    @BeforeClass
    public static void startServer() throws Exception {
        // Single quotes are swapped for double quotes only to keep the Java literal readable. User
        // u9 has token t9, a type 0 account G-9 in 320100 and a type 1 account S-9 in 310000.
        File content = File.createTempFile("users", ".json");
        content.deleteOnExit();
        Files.write(content.toPath(), ("{'users':{'u9':{'accessToken':'t9','accountList':[{'businessType':0,"
                + "'caccount':'G-9','caddressCode':'320100'},{'businessType':1,'caccount':'S-9','caddressCode':'310000'}]}}}")
                .replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        server = AppServerStub.start(0, content);
        // Cleared rather than restored in stopServer.
        System.setProperty("api.base.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("api.base.url");
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
        // Both are reset so that data loaded by an earlier test cannot let the handler skip the
        // login check or the account fetch.
        FundMainFragment.userDataLoaded = false;
        EntryClickHandler.userData = null;
    }

    /**
     * The title is always "T", which the WEBPAGE_TITLE assertions rely on.
     */
    private static GjjHomeEntryItemData item(int type, int logincheck, String target, String param) {
        GjjHomeEntryItemData data = new GjjHomeEntryItemData();
        data.type = type;
        data.logincheck = logincheck;
        data.title = "T";
        data.target = target;
        data.android_param = param;
        return data;
    }

    /**
     * Same as item(), but filling ServiceModel's differently named fields.
     */
    private static ServiceModel model(int linkType, int needLogin, String link, String param) {
        ServiceModel model = new ServiceModel();
        model.linkType = linkType;
        model.needLogin = needLogin;
        model.title = "T";
        model.androidLink = link;
        model.androidParam = param;
        return model;
    }

    /** The latest started activity is cls, with the given extras (name, value, ...). */
    private void assertStarts(Class<?> cls, Object... extras) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Extras come in pairs: a key at each even index and its expected value at the next index.
        // An odd-length array would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i].toString(), extras[i + 1], intent.getExtras().get((String) extras[i]));
        }
    }

    private void assertAskedToLogIn() {
        // A login prompt means three things: the toast, the login box as the only dialog (shown()
        // removes it, so the next check starts empty), and no started activity.
        assertEquals(activity.getString(R.string.gjj_oprate_afterlogin), ShadowToast.getTextOfLatestToast());
        LoginNavigatorTest.shown(fm, LoginBoxFragment.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Idles the main looper after each 20 ms sleep so that callbacks posted from background work
     * get to run. It fails once 10 seconds have passed without the condition becoming true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void entryClicksFollowLoginTypeAndParam() {
        GjjHomeEntryItemData gjj = item(1, 1, ADD + "0;end", "actiontype=queryaccountdetail");
        GjjHomeEntryItemData ss = item(1, 1, ADD + "1;end", "actiontype=queryaccountdetail");
        // Not logged in: both entry points show the prompt for an item that needs login.
        EntryClickHandler.handleEntryClick(activity, ss, fm);
        assertAskedToLogIn();
        EntryClickHandler.handleClick(activity, fm, ss);
        assertAskedToLogIn();

        // appId alone satisfies the handler's login check. Because no account data is loaded yet,
        // the type 1 query goes to AddAccountActivity, which gets the type from the URI and userId
        // 9.
        AppSettings.putString("appId", "u9");
        AppSettings.putString("userId", "9");
        EntryClickHandler.handleEntryClick(activity, ss, fm);
        assertStarts(AddAccountActivity.class, "PARAM_DEFAULT_BUSINESS_TYPE", 1, "PARAM_USER_ID", "9");

        // A single type 0 account is seeded both in PreferenceStore and in userData, and the
        // loaded flag is set. The handler can therefore answer from local data without the server.
        AccountInfoEntity account = new AccountInfoEntity();
        account.caccount = "G-9";
        account.caddressCode = "320100";
        PreferenceStore.putObject("ACCOUNT_INFO", Collections.singletonList(account));
        EntryClickHandler.userData = new GjjDefaultUserData();
        EntryClickHandler.userData.accountList = Collections.singletonList(account);
        FundMainFragment.userDataLoaded = true;
        GjjHomeEntryItemData calc = item(1, 0, WEB, null);
        calc.childArray = Collections.singletonList(gjj);
        // Pass 0 uses handleEntryClick and pass 1 uses handleClick. Both must produce the same
        // seven starts.
        for (int way = 0; way < 2; way++) {
            for (GjjHomeEntryItemData data : new GjjHomeEntryItemData[]{gjj, ss,
                    item(1, 1, "", "actiontype=jumpcreditinquirylogin"), calc, item(0, 0, LOAN, "1"),
                    item(0, 0, "/cms/a.html", null), item(2, 0, "/cms/b.html", null)}) {
                if (way == 0) {
                    EntryClickHandler.handleEntryClick(activity, data, fm);
                } else {
                    EntryClickHandler.handleClick(activity, fm, data);
                }
            }
            assertStarts(WebActivity.class, "WEBPAGE_URL", "http://content.example/cms/b.html");
            assertStarts(LoanWebActivity.class, "WEBPAGE_TITLE", "T", "WEBPAGE_URL", "http://content.example/cms/a.html");
            assertStarts(LoanWebActivity.class, "WEBPAGE_URL", "http://loan.example/dk");
            assertStarts(WebActivity.class, "childArray", calc.childArray);
            assertStarts(CreditInquiryLogin1Activity.class);
            assertStarts(AddAccountActivity.class, "PARAM_DEFAULT_BUSINESS_TYPE", 1);
            assertStarts(GjjQueryActivity.class, "PARAM_CACCOUNT", "G-9", "PARAM_CADDRESS_CODE", "320100",
                    "PARAM_BUSINESS_TYPE", 0);
        }
    }

    @Test
    public void serviceClicksLoadTheAccountsFromTheServer() throws Exception {
        ServiceModel ss = model(1, 1, ADD + "1;end", "actiontype=queryaccountdetail");
        // Service clicks need login in the same way as entry clicks.
        EntryClickHandler.handleServiceClick(activity, fm, ss);
        assertAskedToLogIn();

        AppSettings.putString("appId", "u9");
        // A token that does not match the stub's t9 makes the account fetch fail. A progress
        // dialog is shown while the fetch runs, and after it closes the flag is still false and
        // nothing has been started.
        AppSettings.putString("accessToken", "old");
        EntryClickHandler.handleServiceClick(activity, fm, ss);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(FundMainFragment.userDataLoaded);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the matching token the fetch completes. The type 1 service then picks S-9 in
        // 310000, and the dialog is dismissed.
        AppSettings.putString("accessToken", "t9");
        EntryClickHandler.handleServiceClick(activity, fm, ss);
        waitFor(() -> FundMainFragment.userDataLoaded);
        assertStarts(GjjQueryActivity.class, "PARAM_CACCOUNT", "S-9", "PARAM_CADDRESS_CODE", "310000",
                "PARAM_BUSINESS_TYPE", 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The flag is cleared on a new activity so that handleClick fetches again. This type 0
        // item should pick G-9.
        FundMainFragment.userDataLoaded = false;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EntryClickHandler.handleClick(activity, fm, item(1, 1, ADD + "0;end", "actiontype=queryaccountdetail"));
        // the dialog belongs to the screen that is open now, not to the one that showed it before
        assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        waitFor(() -> FundMainFragment.userDataLoaded);
        assertStarts(GjjQueryActivity.class, "PARAM_CACCOUNT", "G-9", "PARAM_BUSINESS_TYPE", 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With data already loaded, these services run without a fetch. They are checked in
        // reverse order, mirroring the entry cases.
        ServiceModel calc = model(1, 0, WEB, null);
        calc.contents = Collections.singletonList(ss);
        for (ServiceModel m : new ServiceModel[]{model(1, 1, "", "actiontype=jumpcreditinquirylogin"), calc,
                model(0, 0, LOAN, "1"), model(0, 0, "/cms/a.html", null), model(2, 0, "/cms/b.html", null)}) {
            EntryClickHandler.handleServiceClick(activity, fm, m);
        }
        assertStarts(WebActivity.class, "WEBPAGE_URL", "http://content.example/cms/b.html");
        assertStarts(LoanWebActivity.class, "WEBPAGE_TITLE", "T", "WEBPAGE_URL", "http://content.example/cms/a.html");
        assertStarts(LoanWebActivity.class, "WEBPAGE_URL", "http://loan.example/dk");
        assertStarts(WebActivity.class, "childArray", calc.contents);
        assertStarts(CreditInquiryLogin1Activity.class);
    }

    @Test
    public void resolveUriGivesSeededDrawablesAndFullUrls() {
        Pattern res = Pattern.compile("res://(\\w+)");
        for (int skin = 0; skin <= 4; skin++) {
            AppSettings.putString("SKIN_TYPE", String.valueOf(skin));
            ConfigCache.seedDefaultCache();
            String lists = AppSettings.getString("ENTRY_LIST_" + skin) + AppSettings.getString("BANNER_LIST_" + skin);
            for (Matcher m = res.matcher(lists); m.find(); ) {
                int id = activity.getResources().getIdentifier(m.group(1), "drawable", "com.sb.sbzs");
                assertNotEquals(m.group(1), 0, id);
                assertEquals("res://com.sb.sbzs/" + id, EntryClickHandler.resolveUri(m.group()).toString());
            }
        }
        assertEquals("http://content.example/cms/a.html", EntryClickHandler.resolveUri(activity, "/cms/a.html").toString());
    }
}
