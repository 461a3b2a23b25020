package com.almeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;

import com.almeza.channel.ConfigHelper;
import com.almeza.channelsdk.MainAgent;
import com.almeza.unity.YswPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.plugin.downloader.UnityDownloaderActivity;
import com.welnemex.sdk.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The expansion file (OBB) check at the game's start. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionFileTest {
    private static final String DIR = "Android/obb/com.almeza.channelsdk/";
    private final File obb = new File(Environment.getExternalStorageDirectory(), DIR + "main.1.com.almeza.channelsdk.obb");
    // the one file that and/obbunpack.json lists: data.unity3d, 512 bytes
    private final File unpacked = new File(Environment.getExternalStorageDirectory(), DIR + "1/data.unity3d");

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UnityPlayer.clearMessages();
    }

    private void writeObb() throws Exception {
        writeObb("data.unity3d");
    }

    /** Writes an OBB of obb_size (1024) bytes holding the entry, padded by the zip comment. */
    private void writeObb(String entry) throws Exception {
        byte[] zip = zip(entry, "");
        char[] pad = new char[1024 - zip.length];
        Arrays.fill(pad, ' ');
        obb.getParentFile().mkdirs();
        Files.write(obb.toPath(), zip(entry, new String(pad)));
    }

    private static byte[] zip(String entry, String comment) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(out);
        z.setComment(comment);
        z.putNextEntry(new ZipEntry(entry));
        z.write(new byte[512]);
        z.close();
        return out.toByteArray();
    }

    private void writeUnpacked(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
    }

    private static boolean obbChecked() {
        for (String[] m : UnityPlayer.getMessages()) {
            if (m[0].equals("GameSdkManager") && m[1].equals("ObbCheckFinish")) {
                return true;
            }
        }
        return false;
    }

    private static Activity start() {
        return Robolectric.setupActivity(YswPlayerActivity.class);
    }

    @Test
    public void presentObbIsUnpackedUnderItsDialogAndTheGameIsTold() throws Exception {
        writeObb();
        start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        TestSupport.await("ObbCheckFinish", ExpansionFileTest::obbChecked);
        assertEquals(512, unpacked.length());
    }

    @Test
    public void obbAlreadyUnpackedWholeIsReportedAtOnce() throws Exception {
        writeObb();
        writeUnpacked(unpacked, 512);
        start();
        assertTrue(obbChecked());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void damagedUnpackIsUnpackedAgain() throws Exception {
        writeObb();
        writeUnpacked(unpacked, 3);
        start();
        TestSupport.await("ObbCheckFinish", ExpansionFileTest::obbChecked);
        assertEquals(512, unpacked.length());
    }

    @Test
    public void entryOutsideTheUnpackFolderFailsTheUnpackAndClosesItsDialog() throws Exception {
        writeObb("../outside.bin");
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestSupport.await("the unpack dialog to close", () -> !dialog.isShowing());
        assertFalse(new File(unpacked.getParentFile().getParentFile(), "outside.bin").exists());
        assertFalse(obbChecked());
    }

    @Test
    public void missingObbOpensTheDownloader() {
        Activity activity = start();
        assertEquals(UnityDownloaderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(obbChecked());
    }

    @Test
    public void unpackCheckUnpacksAgainWhenAListedFileIsMissing() throws Exception {
        writeObb();
        writeUnpacked(new File(unpacked.getParentFile(), "other.bin"), 1);
        start();
        TestSupport.await("ObbCheckFinish", ExpansionFileTest::obbChecked);
        assertEquals(512, unpacked.length());
    }

    @Test
    public void obbSizeNotANumberCountsAsZeroSoTheObbIsDroppedAndDownloaded() throws Exception {
        writeObb();
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        Object kept = field.get(null);
        Properties config = new Properties();
        config.load(RuntimeEnvironment.getApplication().getAssets().open("channel.properties"));
        config.setProperty("obb_size", "1 KB");
        field.set(null, config);
        try {
            Activity activity = start();
            assertEquals(0, ((MainAgent) YswPlayerActivity.getChannelAgent()).GetObbSize());
            assertFalse(obb.exists());
            assertEquals(UnityDownloaderActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            field.set(null, kept);
        }
    }
}
