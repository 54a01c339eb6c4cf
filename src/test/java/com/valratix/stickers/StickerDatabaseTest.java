/*
 * Checks StickerDatabase against its SQLite store: favorites are added, queried and removed, and
 * the show list of sticker groups is filtered by visibility and ordered by sort value. It also
 * checks FileUtils' choice of bitmap sample size. set() edits rows directly so that a test can
 * change sort_in_list and is_visable before reading.
 */
package com.valratix.stickers;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;

import com.valratix.stickers.database.StickerDatabase;
import com.valratix.stickers.model.StickerGroup;
import com.valratix.stickers.util.FileUtils;
import com.valratix.stickers.widget.StickerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StickerDatabaseTest extends AppTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own helper built on app.
     */
    private final StickerDatabase db = new StickerDatabase(app);

    @Test
    public void favoritesAreKeyedOnNameFolderAndType() {
        // The second add differs only in the third and fifth arguments, yet the list still holds
        // one entry, so those two arguments are not part of the favorite key. Changing the first,
        // second or fourth argument makes isFavorite false.
        StickerItem item = new StickerItem(3, "4", "", "2", 0);
        assertTrue(db.addFavorite(item));
        assertTrue(db.addFavorite(new StickerItem(3, "4", "elsewhere/", "2", 9)));
        assertEquals(1, db.getFavoriteStickers(app).size());
        assertFalse(db.isFavorite(new StickerItem(4, "4", "", "2", 0)));
        assertFalse(db.isFavorite(new StickerItem(3, "5", "", "2", 0)));
        assertFalse(db.isFavorite(new StickerItem(3, "4", "", "1", 0)));

        assertTrue(db.removeFavorite(item));
        assertFalse(db.isFavorite(item));
        assertTrue(db.getFavoriteStickers(app).isEmpty());
    }

    private void set(String column, int value, String dir) {
        SQLiteDatabase sql = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column, value);
        sql.update("T_STICKERS_SHOW_LIST", values, "parent_dir_name = ?", new String[] {dir});
        sql.close();
    }

    @Test
    public void showListHoldsVisibleGroupsInSortOrder() {
        // Loads the default groups. A sort value of -1 moves group 5 to the front and hiding group
        // 2 drops it, which leaves the other six in their default order.
        db.populateDefaultStickers();
        set("sort_in_list", -1, "5");
        set("is_visable", 0, "2");
        List<String> dirs = new ArrayList<>();
        for (StickerGroup group : db.getShowList()) {
            dirs.add(group.parentDirName);
        }
        assertEquals(Arrays.asList("5", "1", "3", "4", "6", "7", "8"), dirs);
        // Each visible group becomes a path under the sticker dir with a trailing slash, in the
        // same order.
        List<String> paths = db.getVisibleDirNames(app);
        assertEquals(7, paths.size());
        assertEquals(FileUtils.getStickerDir(app) + "/5/", paths.get(0));
    }

    private static int sampleSize(int width, int height, int required) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return FileUtils.calculateInSampleSize(options, required, required);
    }

    @Test
    public void sampleSizeIsLargestPowerOfTwoKeepingBothSides() {
        // The result is the largest power of two by which both sides can be divided and still stay
        // at or above the required size. For 128 and 64: 128/2 = 64 is enough, 128/4 = 32 is not,
        // so 2. For 1000 and 250: 1000/4 = 250, so 4. For 1000 by 100: 100/2 = 50 is below 64, so
        // 1.
        assertEquals(1, sampleSize(100, 100, 64));
        assertEquals(2, sampleSize(128, 128, 64));
        assertEquals(4, sampleSize(1000, 1000, 250));
        assertEquals(1, sampleSize(1000, 100, 64));
    }
}
