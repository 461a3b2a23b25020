/*
 * Tests how the SDK hotfix is loaded at app start and refreshed from the stub server. The tests
 * combine three inputs: a jar file at the DexFileUtils cache path, the packaged SDK version code
 * compared with the newest version recorded in preferences, and the server's version offer, which
 * can be a hotfix, a restore or a force update. tearDown clears the server offer and the static
 * force-update info, so later tests start from a clean state.
 */
package com.welnemex.sdk.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.almeza.channelsdk.GameApplication;
import com.welnemex.sdk.frame.info.VersionInfo;
import com.welnemex.sdk.frame.info.VersionInfo.ForceUpdateVersionInfo;
import com.welnemex.sdk.frame.load.AsyLoadTask;
import com.welnemex.sdk.frame.load.DexFileUtils;
import com.welnemex.sdk.frame.load.LoadHelper;
import com.welnemex.sdk.testing.TestSupport;
import com.welnemex.stub.SdkStubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HotfixLoaderTest {
    /**
     * JUnit creates a new instance for each test, so these fields are set again every time.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final SdkStubServer server = TestSupport.server();
    private final File cache = DexFileUtils.getDexFileCache(ctx);
    /**
     * The tests build versions around this code: packaged + 1 for a newer hotfix, packaged - 1 for
     * an older recorded version.
     */
    private final int packaged = VersionInfo.getSdkVersionCode();

    @After
    public void tearDown() {
        server.clearVersionOffer();
        ForceUpdateVersionInfo.setForceUpdateVersionInfo(null, null, null, false, null);
    }

    /**
     * commit() writes synchronously, so the recorded version is in place before the loader reads
     * it.
     */
    private void recordVersion(int version) {
        ctx.getSharedPreferences("welnemex_sdk_version", Context.MODE_PRIVATE).edit()
                .putInt("sdk_newest_version", version).commit();
    }

    @Test
    public void appStartLoadsCachedHotfixThenDownloadsTheOffered() throws Exception {
        Files.write(cache.toPath(), "old hotfix".getBytes());
        GameApplication app = new GameApplication();
        // attach is a hidden method of Application, so it is called by reflection to run the app's
        // base-context setup the way the framework would. The assertion expects that step to load
        // the cached jar and remove it.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ClassParameter.from(Context.class, ctx.getBaseContext()));
        assertFalse("init loads the cached hotfix and removes it", cache.exists());

        byte[] jar = "new hotfix".getBytes();
        // The offer is one version above the packaged code, so onCreate is expected to download
        // it. The test then compares the downloaded bytes at the cache path.
        server.offerHotfix(packaged + 1, jar);
        app.onCreate();
        TestSupport.await("hotfix download", () -> cache.exists());
        assertArrayEquals(jar, Files.readAllBytes(cache.toPath()));
    }

    @Test
    public void newerPackagedSdkDeletesHotfixFilesAndRecordsItsVersion() throws Exception {
        // The recorded version is older than the packaged one, so init is expected to delete the
        // cached jar and the "dex" and "nuwaopt_sdk" directories, and to record the packaged
        // version.
        recordVersion(packaged - 1);
        Files.write(cache.toPath(), "old hotfix".getBytes());
        LoadHelper.getInstance().init(ctx);
        assertFalse(cache.exists());
        assertFalse(new File(ctx.getFilesDir(), "dex").exists());
        assertFalse(new File(ctx.getFilesDir(), "nuwaopt_sdk").exists());
        assertEquals(packaged, VersionInfo.getSdkNewestVersionOfSp(ctx));
    }

    @Test
    public void restoreStateDeletesHotfixAndRecordsPackagedVersion() throws Exception {
        // The recorded version is newer than the packaged one and a cached jar exists. A restore
        // offer must remove the jar and reset the record to the packaged version.
        recordVersion(packaged + 1);
        Files.write(cache.toPath(), "hotfix".getBytes());
        server.offerRestore();
        LoadHelper.getInstance().startDown(ctx);
        TestSupport.await("restore", () -> !cache.exists() && VersionInfo.getSdkNewestVersionOfSp(ctx) == packaged);
    }

    @Test
    public void forceUpdateStatesKeepTheInfo() {
        server.offerForceUpdate(3, "21", "http://127.0.0.1/update", "note 3", "tip 3");
        LoadHelper.getInstance().startDown(ctx);
        // startDown answers in the background, so the test waits for the target version before it
        // reads the rest. State 3 keeps the URL and note, sets the pay flag and has no pay tip.
        TestSupport.await("state 3", () -> ForceUpdateVersionInfo.get() != null
                && "21".equals(ForceUpdateVersionInfo.get().getTargetVersion()));
        ForceUpdateVersionInfo info = ForceUpdateVersionInfo.get();
        assertEquals("http://127.0.0.1/update", info.getUrl());
        assertEquals("note 3", info.getNote());
        assertTrue(info.isPayFlag());
        assertNull(info.getPayTip());

        server.offerForceUpdate(4, "22", "http://127.0.0.1/update", "note 4", "tip 4");
        LoadHelper.getInstance().startDown(ctx);
        // The info is already non-null from state 3, so only the target version shows that state 4
        // has arrived. State 4 clears the pay flag and keeps the tip.
        TestSupport.await("state 4", () -> "22".equals(ForceUpdateVersionInfo.get().getTargetVersion()));
        assertFalse(ForceUpdateVersionInfo.get().isPayFlag());
        assertEquals("tip 4", ForceUpdateVersionInfo.get().getPayTip());
    }

    @Test
    public void downloadNotMatchingTokenIsDropped() {
        // Served, but not offered to this SDK version, so the app's own startDown leaves it alone.
        server.offerHotfix(packaged, "hotfix".getBytes());
        // A one-element array lets the callback write a result. null means no answer yet, and ""
        // marks success.
        final String[] error = {null};
        // The test expects the expected checksum given here not to match the served bytes, so the
        // download must fail with an MD5 error and leave no cache file.
        new AsyLoadTask(ctx, IConfig.getApiHost() + "hotfix/" + packaged + ".jar", "0123",
                new AsyLoadTask.Callback() {
                    @Override
                    public void onSuccess(long size) {
                        error[0] = "";
                    }

                    @Override
                    public void onError(String msg) {
                        error[0] = msg;
                    }
                }).startDownload();
        TestSupport.await("download", () -> error[0] != null);
        assertTrue(error[0], error[0].contains("MD5"));
        assertFalse(cache.exists());
    }
}
