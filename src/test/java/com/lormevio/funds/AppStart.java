/*
 * Starts the app against local stub servers and records what it shows. Before the class, an
 * AppServerStub serves the chosen content file and api.base.url points at it, while the HTTP proxy
 * properties route every plain HTTP request to a StatsServerStub; these properties must exist
 * before the activity is built and are cleared after the class. The single test builds
 * MainActivity, advances the looper and redraws the decor view over 30 frames, prints the visible
 * texts and writes the last frame to target/app-start.png. It then destroys the activity, runs the
 * recorded services and requires that the stats stub received at least one file.
 */
package com.lormevio.funds;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnorex.yystat.ServiceDriver;
import com.belnorex.yystat.stub.StatsServerStub;
import com.lormevio.stub.AppServerStub;
import com.sb.sbzs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the stand-ins on this machine, the manifest's Application, then the launcher
 * activity. Prints the texts on the screen, saves a screenshot and hands the stats SDK's recorded
 * service intents to YYStatService. The content file is the setting "app.content".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class AppStart {
    private static AppServerStub appServer;
    private static StatsServerStub statsServer;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Without -Dapp.content the path is relative to the working directory.
        File content = new File(System.getProperty("app.content", "stubs/content/default.json"));
        appServer = AppServerStub.start(0, content);
        System.setProperty("api.base.url", appServer.url());
        statsServer = new StatsServerStub();
        // A proxy on the stats stub's port catches the stats SDK's uploads whatever host they
        // name; start(0) returns the port it bound.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(statsServer.start(0)));
        System.out.println("content file: " + content.getAbsolutePath());
    }

    @AfterClass
    public static void stopStandIns() {
        // Clearing the properties keeps later test classes in the same JVM from inheriting these
        // addresses.
        appServer.stop();
        statsServer.stop();
        System.clearProperty("api.base.url");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View screen = controller.get().getWindow().getDecorView();
        // setup() has already laid out the decor view, so its size is known; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // frames: the clock moves and the screen is drawn, so that images fade in as on a device
        for (int i = 0; i < 30; i++) {
            // The real sleep lets background network work progress, while idleFor advances the
            // looper's clock by the same 100 ms; 30 frames cover about 3 s.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.draw(new Canvas(bitmap));
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println("texts on the screen:" + texts);

        File png = new File("target/app-start.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);

        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.service_fragment) instanceof ServiceFragment);

        // Closing the last activity makes the SDK force an upload of its log.
        controller.pause().stop().destroy();
        // Run only after destroy, so the upload forced by closing the last activity is among the
        // recorded services.
        ServiceDriver.runRecordedServices(app);
        System.out.println("stats stand-in received: " + statsServer.getFiles().keySet());
        assertFalse(statsServer.getFiles().isEmpty());
    }

    /**
     * Walks the tree depth first, skipping invisible views together with their whole subtree and
     * TextViews with empty text. Each text goes on its own indented line.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
