/*
 * Checks the Application's start against an AppServerStub serving the default content. The HTTP
 * proxy points at a loopback port with no listener, so stats uploads fail while the config fetch
 * still reaches the stub. The test expects the seed flag to be set at once, waits for the fetched
 * mqgid, then runs the recorded stats services and expects their log left in .YYStat/.tmp.
 */
package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnorex.yystat.ServiceDriver;
import com.lormevio.nets.ConfigCacheTest;
import com.lormevio.stub.AppServerStub;
import com.lormevio.util.AppSettings;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the manifest's Application starts the stats SDK, seeds the cache and fetches the config. */
@RunWith(RobolectricTestRunner.class)
public class LormevioFundTest {
    private static AppServerStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServerStub.start(0, new File("stubs/content/default.json"));
        System.setProperty("api.base.url", server.url());
        // the stats upload finds no server on this machine
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", ConfigCacheTest.deadUrl().replaceAll(".*:", ""));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("api.base.url");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void startsTheSdkSeedsAndFetchesTheConfig() throws Exception {
        LormevioFund app = LormevioFund.getInstance();
        // Checked without waiting: seeding is expected to be done once the Application exists.
        assertEquals("true", AppSettings.getString("IS_FIRST_LOAN_CACHED_5"));
        // The fetch completes asynchronously, and waitFor gives up after about 5 s without
        // failing, so the next assert is what reports a timeout.
        ConfigCacheTest.waitFor(() -> "mq-20240518".equals(AppSettings.getString("mqgid")));
        assertEquals("mq-20240518", AppSettings.getString("mqgid"));

        ServiceDriver.runRecordedServices(app);
        // the start forces an upload check: with no stats server the log waits in .tmp
        File[] logs = new File(app.getFilesDir(), ".YYStat/.tmp").listFiles((dir, name) -> name.endsWith(".bin"));
        assertTrue(logs != null && logs.length > 0);
    }
}
