/*
 * Tests the two paths of SplashActivity, chosen by the stored first-run flag. The first launch
 * extracts eight sticker packages and fills the show list before it opens MainActivity. A later
 * launch only waits a second.
 */
package com.valratix.stickers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valratix.stickers.database.StickerDatabase;
import com.valratix.stickers.util.FileUtils;
import com.valratix.stickers.util.Prefs;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchInstallsGroupsAndStickersThenOpensMain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes only after its work is done, so the test runs the looper until then.
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(8, new StickerDatabase(app).getShowList().size());
        // Package n holds sizes[n - 1] files, the highest one named by that count, and its zip is
        // gone after unzipping.
        int[] sizes = {9, 20, 23, 12, 25, 39, 13, 2};
        for (int n = 1; n <= 8; n++) {
            File folder = new File(FileUtils.getStickerDir(app), "" + n);
            assertEquals(sizes[n - 1], folder.list().length);
            assertTrue(new File(folder, "" + sizes[n - 1]).isFile());
            assertFalse(new File(FileUtils.getStickerDir(app), n + ".zip").exists());
        }
        assertFalse(Prefs.isFirstRun(app));
    }

    @Test
    public void laterLaunchOpensMainAfterOneSecondWithoutExtracting() {
        Prefs.setFirstRun(app, false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Nothing starts at 999 ms and MainActivity starts at 1000 ms, which pins the delay to one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // getStickerDir creates the folder, so list() is not null, and a length of 0 shows that
        // nothing was extracted.
        assertEquals(0, new File(FileUtils.getStickerDir(app)).list().length);
        assertTrue(new StickerDatabase(app).getShowList().isEmpty());
    }
}
