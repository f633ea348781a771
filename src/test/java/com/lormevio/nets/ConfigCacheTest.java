/*
 * Tests ConfigCache's config fetch and its default seeding. A class-wide AppServerStub serves a
 * temp file reset from default.json before each test, while api.base.url normally points at a
 * loopback port with no listener, so the application's own start-up fetch fails; tests that want a
 * reply point it at the stub. The test instance is both an UpgradeListener and an Otto subscriber,
 * registered in @Before and removed in @After, and it collects upgrade infos and tab events.
 * waitFor and deadUrl are shared with other test classes.
 */
package com.lormevio.nets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.lormevio.busevents.HomeTabUpdateEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.UpgradInfo;
import com.lormevio.stub.AppServerStub;
import com.lormevio.util.AppSettings;
import com.lormevio.util.PreferenceStore;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConfigCacheTest implements ConfigCache.UpgradeListener {
    private static AppServerStub server;
    private static File content;
    private static String savedUrl;
    private static String deadUrl;
    private final List<UpgradInfo> infos = new ArrayList<>();
    private final List<HomeTabUpdateEvent> events = new ArrayList<>();

    /** Idles the main looper until done holds, for at most 5 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A URL on this machine where nothing listens. */
    public static String deadUrl() throws IOException {
        // The port is bound only while the socket is open; once it closes, nothing listens on that
        // port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        content = File.createTempFile("content", ".json");
        server = AppServerStub.start(0, content);
        // Saved so that stopServer can restore whatever an earlier class had set.
        savedUrl = System.getProperty("api.base.url");
        // the app's own start fetches too: it finds no server
        deadUrl = deadUrl();
        System.setProperty("api.base.url", deadUrl);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        content.delete();
        if (savedUrl == null) {
            System.clearProperty("api.base.url");
        } else {
            System.setProperty("api.base.url", savedUrl);
        }
    }

    @Before
    public void listen() throws IOException {
        // Each test starts from the default content, undoing any rewrite a previous test made.
        Files.copy(new File("stubs/content/default.json").toPath(), content.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ConfigCache.addListener(this);
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        ConfigCache.removeListener(this);
        EventBus.getDefault().unregister(this);
        // Reset so the next test's application start fetches from the unreachable URL again; the
        // unreachable-server test counts on exactly two failures.
        System.setProperty("api.base.url", deadUrl);
    }

    @Override
    public void onUpgradeInfo(UpgradInfo info) {
        infos.add(info);
    }

    @Subscribe
    public void onTab(HomeTabUpdateEvent event) {
        events.add(event);
    }

    /**
     * Starts the fetch and returns the "UserInfo" preferences where its results land; the results
     * arrive asynchronously, so callers must wait.
     */
    private SharedPreferences fetch() throws Exception {
        ConfigCache.fetchLoanPageConfig(RuntimeEnvironment.getApplication());
        return PreferenceStore.getPreferences("UserInfo");
    }

    @Test
    public void fetchStoresTheConfigPostsTheTabAndNotifies() throws Exception {
        System.setProperty("api.base.url", server.url());
        SharedPreferences prefs = fetch();
        waitFor(() -> !infos.isEmpty());
        assertEquals("mq-20240518", prefs.getString("mqgid", null));
        // The QQ numbers are stored joined, each followed by a comma.
        assertEquals("123456789,987654321,", prefs.getString("SP_CONTACT_QQ", null));
        assertEquals("2", prefs.getString("LOAN_PAGE_INFO_VERSION", null));
        assertEquals("http://content.example/cms/loan-tab.html", prefs.getString("LOAN_PAGE_INFO_URL", null));
        assertTrue(prefs.getString("APP_UPDATE_INFO", "").startsWith("{"));
        assertEquals("贷款", events.get(0).getTabTitle());
        assertEquals("mq-20240518", infos.get(0).mqgid);
        assertEquals("9", infos.get(0).advertisingVersion);
    }

    @Test
    public void configWithoutConfigKeepsOnlyTheUpdateModel() throws Exception {
        // A config entry with results and app but no config object: only APP_UPDATE_INFO is
        // expected to be stored, and the listener is never notified.
        Files.write(content.toPath(), "{\"config\":[{\"results\":{\"qqlist\":[{\"cqqnum\":\"1\"}]},\"app\":{}}]}"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("api.base.url", server.url());
        SharedPreferences prefs = fetch();
        waitFor(() -> prefs.contains("APP_UPDATE_INFO"));
        assertNull(prefs.getString("mqgid", null));
        assertNull(prefs.getString("SP_CONTACT_QQ", null));
        assertTrue(infos.isEmpty());
    }

    @Test
    public void unreachableServerStoresNothing() throws Exception {
        SharedPreferences prefs = fetch();
        // one failure is the app start's fetch, the other this one
        waitFor(() -> ShadowLog.getLogsForTag("AppStart").size() >= 2);
        // Exactly two, so each failed fetch logs once under the tag AppStart.
        assertEquals(2, ShadowLog.getLogsForTag("AppStart").size());
        assertNull(prefs.getString("APP_UPDATE_INFO", null));
        assertNull(prefs.getString("mqgid", null));
        assertTrue(infos.isEmpty() && events.isEmpty());
    }

    @Test
    public void seedsEachSkinOnce() {
        SharedPreferences prefs = PreferenceStore.getPreferences("UserInfo");
        // Seeded keys carry the SKIN_TYPE as suffix, so seeding with 3 and then 4 fills both sets.
        AppSettings.putString("SKIN_TYPE", "3");
        ConfigCache.seedDefaultCache();
        AppSettings.putString("SKIN_TYPE", "4");
        ConfigCache.seedDefaultCache();
        assertEquals("13", prefs.getString("ENTRY_VERSION_3", null));
        assertTrue(prefs.getString("ENTRY_LIST_3", "").contains("res://gjj_branch_4"));
        assertTrue(prefs.getString("BANNER_LIST_4", "").contains("res://ss_loan_banner2"));
        assertNotNull(prefs.getString("ENTRY_LIST_4", null));

        prefs.edit().putString("ENTRY_LIST_4", "edited").apply();
        // A third seed leaves the edited ENTRY_LIST_4 alone, since each skin is seeded only once.
        ConfigCache.seedDefaultCache();
        assertEquals("edited", prefs.getString("ENTRY_LIST_4", null));
        assertEquals("1", AppSettings.getString("LOAN_PAGE_INFO_VERSION"));
    }
}
