/*
 * Robolectric lifecycle plugin that switches SoLoader into test mode while each test's application
 * state is being set up.
 */
package com.lormevio.testing;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric leaves ApplicationInfo.nativeLibraryDir null, which SoLoader's init (run by
 * Fresco.initialize) cannot take: test mode skips the native library lookup.
 */
public class SoLoaderTestPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
