/*
 * Sets up process-wide services when the app starts and gives static access to the application and
 * to two settings. onCreate stores the instance first, because AppSettings, PreferenceStore,
 * StringUtils and ToastUtils reach the application through getInstance, which returns null until
 * then. It then starts Fresco, then the StatTracker statistics with package name, version, app
 * name, manifest channel and user id, and last the config cache.
 */
package com.lormevio.funds;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.belnorex.yystat.StatTracker;
import com.belnorex.yystat.model.BaseData;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.lormevio.nets.ConfigCache;
import com.lormevio.util.AppSettings;
import com.sb.sbzs.R;

/**
 * The application object. Skin type and channel come from the app's settings ("SKIN_TYPE", 0 to 4,
 * and "ALT_CHANNEL", "true" for the alternative channel).
 */
public class LormevioFund extends Application {
    private static LormevioFund instance;

    public static LormevioFund getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Valid only after onCreate has run; before that, instance is null.
        return instance.getApplicationContext();
    }

    public static int getSkinType() {
        String skinType = AppSettings.getString("SKIN_TYPE");
        // An unset key reads as "" from AppSettings and gives skin 0; any other stored value must
        // be a decimal integer.
        return TextUtils.isEmpty(skinType) ? 0 : Integer.parseInt(skinType);
    }

    public static boolean isAltChannel() {
        return "true".equals(AppSettings.getString("ALT_CHANNEL"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Java heap memory and Java transcoding: no native image library is needed
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());

        String channel = AppSettings.getSourceMsg().getUmengChannel();
        String version;
        try {
            // If the lookup of this package fails, the version is reported as an empty string.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        // The same manifest channel is reported both as source and as channel.
        StatTracker.init(this, new BaseData.Builder()
                .setAppKey(getPackageName())
                .setAppVersion(version)
                .setAppName(getString(R.string.app_name))
                .setAppSource(channel)
                .setAppChannel(channel)
                .setUserId(AppSettings.getUserId())
                .build(this));
        StatTracker.trackAppStart(this);

        // The defaults are seeded before the fetch is started.
        ConfigCache.seedDefaultCache();
        ConfigCache.fetchLoanPageConfig(this);
    }
}
