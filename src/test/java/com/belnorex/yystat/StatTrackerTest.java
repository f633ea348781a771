/*
 * Robolectric tests of the StatTracker statistics SDK against the real file system and HTTP stack.
 * Each test resets the SDK's static state and points the HTTP proxy at a port where nothing
 * listens, so uploads fail. Tests then drive the SDK by calling StatTracker and afterwards
 * ServiceDriver.runRecordedServices, which executes the recorded service starts. Assertions read
 * the log back through DataManager, count the files waiting in the .tmp upload folder, or inspect
 * what the local StatsServerStub received once the proxy points at it.
 */
package com.belnorex.yystat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.belnorex.yystat.model.BaseData;
import com.belnorex.yystat.model.DcData;
import com.belnorex.yystat.model.PageHistory;
import com.belnorex.yystat.stub.StatsServerStub;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatTrackerTest {
    /**
     * Two empty activities whose lifecycle the page tracking records.
     */
    public static class PageA extends Activity {
    }

    public static class PageB extends Activity {
    }

    private Application app;
    private StatsServerStub server;
    private File logDir;
    private File tmpDir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The SDK's log folder, and inside it the .tmp folder where logs moved for upload stay
        // until the server accepts them.
        logDir = new File(app.getFilesDir(), ".YYStat");
        tmpDir = new File(logDir, ".tmp");
        // Process-wide SDK state from earlier tests in this sandbox.
        ReflectionHelpers.setStaticField(StatTracker.class, "initialized", false);
        ReflectionHelpers.setStaticField(YYStatService.class, "sessionTimer", null);
        // The stats server is down unless a test starts the stand-in.
        try (ServerSocket closed = new ServerSocket(0)) {
            pointProxyAt(closed.getLocalPort());
        }
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Proxy properties are JVM-wide and would otherwise leak into later tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * The tests rely on the SDK's uploads honouring these properties, so any host is reached
     * through this port.
     */
    private static void pointProxyAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private BaseData baseData(String userId) {
        // Fixed app fields; only the user id varies between tests.
        return new BaseData.Builder().setAppKey("k1").setAppVersion("1.0").setAppName("funds")
                .setAppSource("src").setAppChannel("ch").setUserId(userId).setUserName("n").build(app);
    }

    private void init(String userId) {
        StatTracker.init(app, baseData(userId));
        // Runs the services that init recorded, so its logging and forced upload check are done
        // before the test continues.
        ServiceDriver.runRecordedServices(app);
    }

    private DcData current() {
        // Reads the log file from disk rather than the in-memory data.
        return DataManager.getInstance().readDataFromFile(DataManager.getInstance().getFile());
    }

    @Test
    public void initWritesEncryptedLogAndForcesUploadCheck() throws Exception {
        init("u1");
        File log = DataManager.getInstance().getFile();
        assertEquals(logDir, log.getParentFile());
        // The file's first byte is not '{', so it is not stored as plain JSON text, yet reading it
        // back yields the user id.
        assertNotEquals('{', Files.readAllBytes(log.toPath())[0]);
        assertEquals("u1", current().getBaseData().getUserId());
        // the forced check moved the first file for upload; it stays while the server is down
        assertEquals(1, tmpDir.list().length);
    }

    @Test
    public void builderFillsDeviceFieldsAndMergesSavedIdentifiers() throws Exception {
        // The storage permissions let the SDK read and rewrite the saved id file on external
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
        File saved = new File(Environment.getExternalStorageDirectory(), "Android/yyuid");
        saved.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(saved)) {
            // Saved identifiers that the SDK merges with the current ANDROID_ID.
            w.write("{\"imei\":\"86001\",\"mac\":\"02:00:00:00:00:01\"}");
        }

        JSONObject json = baseData("u1").toJson(new JSONObject());
        assertEquals("aid1", json.getString("deviceId"));
        assertEquals(Build.MODEL, json.getString("deviceModel"));
        assertEquals(Build.BRAND, json.getString("deviceBrand"));
        assertEquals(app.getPackageName(), json.getString("pkgId"));
        assertTrue(json.getString("deviceRes").matches("\\d+ \\* \\d+"));
        assertTrue(json.has("appNetWork"));
        // clientId joins imei, androidId and mac with '|', in that order.
        assertEquals("86001|aid1|02:00:00:00:00:01", json.getString("clientId"));
        // The saved copy gets the current ANDROID_ID added.
        assertEquals("aid1", new JSONObject(new String(Files.readAllBytes(saved.toPath()))).getString("androidId"));

        // the device id is kept in the preferences even when the id files are lost
        new File(app.getExternalFilesDir(null), "yyid").delete();
        new File(Environment.getExternalStorageDirectory(), "yyid").delete();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid2");
        assertEquals("aid1", baseData("u1").toJson(new JSONObject()).getString("deviceId"));

        // a lost saved copy is written anew
        saved.delete();
        baseData("u1");
        // The rewritten copy holds the current ANDROID_ID aid2, while deviceId above still came
        // back as aid1.
        assertEquals("aid2", new JSONObject(new String(Files.readAllBytes(saved.toPath()))).getString("androidId"));
    }

    @Test
    public void eventsAreWrittenOnTheSessionStopCheck() throws Exception {
        init("u1");
        // trackAppStart records the androidStart event checked below.
        StatTracker.trackAppStart(app);
        StatTracker.trackEvent(app, "click", "x");
        ServiceDriver.runRecordedServices(app);
        // Advancing the main looper by 5 seconds lets the delayed session stop check run; it
        // records a new service start, hence the second drain.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        ServiceDriver.runRecordedServices(app);

        // Events appear in the file in the order tracked, with the extra string kept.
        JSONArray events = current().toJson().getJSONArray("events");
        assertEquals(2, events.length());
        assertEquals("androidStart", events.getJSONObject(0).getString("eventId"));
        assertEquals("click", events.getJSONObject(1).getString("eventId"));
        assertEquals("x", events.getJSONObject(1).getString("extra"));
    }

    @Test
    public void lifecycleRecordsEachPageFromResumeToPause() throws Exception {
        init("u1");
        // setup drives create, start and resume; pause then ends the page's record.
        Robolectric.buildActivity(PageA.class).setup().pause();
        Robolectric.buildActivity(PageB.class).setup().pause();
        ServiceDriver.runRecordedServices(app);

        // Histories are checked in memory; the times must not overlap: A's entry, A's exit, B's
        // entry and B's exit never decrease.
        JSONArray histories = DataManager.getInstance().getData().toJson().getJSONArray("histories");
        assertEquals(2, histories.length());
        JSONObject a = histories.getJSONObject(0);
        JSONObject b = histories.getJSONObject(1);
        assertEquals(PageA.class.getCanonicalName(), a.getString("page"));
        assertEquals(PageB.class.getCanonicalName(), b.getString("page"));
        assertTrue(a.getLong("time") <= a.getLong("exitTime"));
        assertTrue(a.getLong("exitTime") <= b.getLong("time"));
        assertTrue(b.getLong("time") <= b.getLong("exitTime"));
    }

    @Test
    public void samePageStartIsDroppedOnlyWithin30Seconds() throws Exception {
        DataManager manager = DataManager.getInstance();
        // A fresh DcData with its own file, so no SDK init is needed.
        manager.attach(new DcData(), new File(app.getFilesDir(), "pages.bin"));
        manager.trackPage("A", true, 0);
        manager.trackPage("A", false, 1000);
        manager.trackPage("A", true, 20000);
        manager.trackPage("A", false, 21000);
        // The start at 20000 comes 20 s after the first start and is dropped, so the stop at 21000
        // moves the first record's exit; the start at 60000 is 39 s after that exit and 60 s after
        // the first start, so it opens a second record.
        manager.trackPage("A", true, 60000);

        List<PageHistory> histories = manager.getData().getHistories();
        assertEquals(2, histories.size());
        assertEquals(21000, histories.get(0).toJson().getLong("exitTime"));
        assertEquals(60000, histories.get(1).getTime());
    }

    @Test
    public void appStopUploadsLogsOrKeepsThemWhileServerIsDown() throws Exception {
        init("u1");
        StatTracker.trackEvent(app, "pay", "42");
        StatTracker.trackAppStop(app);
        ServiceDriver.runRecordedServices(app);
        // With the server down, the file moved by init's forced check and a second one moved at
        // app stop both stay in .tmp.
        assertEquals(2, tmpDir.list().length);

        server = new StatsServerStub();
        // start(0) returns the port the stub listens on; the proxy now routes uploads to it.
        pointProxyAt(server.start(0));
        StatTracker.trackAppStop(app);
        ServiceDriver.runRecordedServices(app);

        // A successful upload removes both files from .tmp.
        assertEquals(0, tmpDir.list().length);
        assertEquals(2, server.getFiles().size());
        int withEvents = 0;
        for (byte[] file : server.getFiles().values()) {
            // Each received body is decoded with YYUtil.decryptPayload into UTF-8 JSON.
            JSONObject json = new JSONObject(new String(YYUtil.decryptPayload(file), "UTF-8"));
            assertEquals("u1", json.getString("userId"));
            if (json.has("events")) {
                withEvents++;
                assertEquals("pay", json.getJSONArray("events").getJSONObject(0).getString("eventId"));
            }
        }
        // Exactly one of the two files carries events, with pay first.
        assertEquals(1, withEvents);
        // The key is present once the stub has answered an upload.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("SERVER_TIME_DELTA"));
    }

    @Test
    public void userChangeStartsNewLogAndForcesUpload() throws Exception {
        init("u1");
        File before = DataManager.getInstance().getFile();
        // The change moves the old log, under its own name, to .tmp and opens a new file carrying
        // the new user id and name.
        StatTracker.trackUserChange(app, "u2", "Li");
        ServiceDriver.runRecordedServices(app);

        assertNotEquals(before, DataManager.getInstance().getFile());
        assertEquals("u2", current().getBaseData().getUserId());
        assertEquals("Li", current().getBaseData().getUserName());
        assertTrue(new File(tmpDir, before.getName()).exists());

        // The log that a forced upload opens after the change keeps the new user.
        File changed = DataManager.getInstance().getFile();
        StatTracker.trackEvent(app, "pay", "42");
        StatTracker.trackAppStop(app);
        ServiceDriver.runRecordedServices(app);
        assertNotEquals(changed, DataManager.getInstance().getFile());
        assertEquals("u2", DataManager.getInstance().getData().getBaseData().getUserId());
    }
}
