/*
 * Keeps stickers in one SQLite file with two tables: a favorites table and a show list of sticker
 * groups. The helper creates both tables on first use and returns rows as StickerGroup,
 * StickerItem or directory paths. Each method gets its own connection and closes it in finally,
 * ignoring errors from close. Most methods catch other exceptions and return an empty list or
 * false instead. Methods may call each other because the helper reopens a closed database on the
 * next get call: addFavorite checks for the table, creates it if needed, looks for a duplicate and
 * only then inserts.
 */
package com.valratix.stickers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.valratix.stickers.model.StickerGroup;
import com.valratix.stickers.util.FileUtils;
import com.valratix.stickers.widget.StickerItem;

import java.io.File;
import java.util.ArrayList;

public class StickerDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "SuperStickers.db";
    private static final int DATABASE_VERSION = 1;

    public StickerDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is first created. IF NOT EXISTS means running the same DDL
     * again never fails.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        final String CREATE_FAVORITES_TABLE = "CREATE TABLE IF NOT EXISTS T_STICKERS_FAVORITES (id INTEGER PRIMARY KEY AUTOINCREMENT,type_id INTEGER,parent_dir_name TEXT NOT NULL,png_name TEXT NOT NULL,length INTEGER,other TEXT )";
        db.execSQL(CREATE_FAVORITES_TABLE);
        final String CREATE_SHOW_STICKERS_TABLE = "CREATE TABLE IF NOT EXISTS T_STICKERS_SHOW_LIST (id INTEGER PRIMARY KEY AUTOINCREMENT,stickers_name TEXT NOT NULL,parent_dir_name TEXT NOT NULL,start_index INTEGER,end_index INTEGER,accets_name TEXT,remark TEXT,is_visable INTEGER,sort_in_list INTEGER,other TEXT )";
        db.execSQL(CREATE_SHOW_STICKERS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Only rows with is_visable = 1 are returned, in ascending sort_in_list order. The constructor
     * takes columns 1 through 9 (stickers_name to other) and then the id from column 0 last. On an
     * error, the rows read so far are returned.
     */
    public ArrayList<StickerGroup> getShowList() {
        ArrayList<StickerGroup> listStickers = new ArrayList<StickerGroup>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM T_STICKERS_SHOW_LIST WHERE is_visable = 1 ORDER BY sort_in_list ASC", new String[]{});
            while (cursor.moveToNext()) {
                listStickers.add(new StickerGroup(cursor.getString(1),
                        cursor.getString(2), cursor.getInt(3), cursor.getInt(4),
                        cursor.getString(5), cursor.getString(6), cursor.getInt(7), cursor.getInt(8), cursor.getString(9), cursor.getInt(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return listStickers;
    }

    public ArrayList<String> getVisibleDirNames(Context context) {
        ArrayList<String> listDirName = new ArrayList<String>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            // Each path is the sticker directory plus parent_dir_name, with a trailing separator;
            // for example, parent_dir_name "3" becomes "<stickerDir>/3/".
            Cursor cursor = db.rawQuery("SELECT parent_dir_name FROM T_STICKERS_SHOW_LIST where is_visable = 1 order by sort_in_list", new String[]{});
            while (cursor.moveToNext()) {
                listDirName.add(FileUtils.getStickerDir(context) + File.separator + cursor.getString(0) + File.separator);
            }
            cursor.close();
        } catch (Exception e) {

        } finally {
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return listDirName;
    }

    public ArrayList<StickerItem> getFavoriteStickers(Context context) {
        ArrayList<StickerItem> listStickers = new ArrayList<StickerItem>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT type_id,png_name,parent_dir_name FROM T_STICKERS_FAVORITES", new String[]{});
            while (cursor.moveToNext()) {
                // Every item gets the same base directory with a trailing separator. Its type_id,
                // png_name and parent_dir_name come from the row.
                listStickers.add(new StickerItem(cursor.getInt(0), cursor.getString(1), FileUtils.getStickerDir(context) + File.separator, cursor.getString(2), 0));
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return listStickers;
    }

    public void createFavoritesTable() {
        SQLiteDatabase db = getReadableDatabase();
        try {
            final String CREATE_FAVORITES_TABLE = "CREATE TABLE IF NOT EXISTS T_STICKERS_FAVORITES (id INTEGER PRIMARY KEY AUTOINCREMENT,type_id INTEGER,parent_dir_name TEXT NOT NULL,png_name TEXT NOT NULL,length INTEGER,other TEXT )";
            db.execSQL(CREATE_FAVORITES_TABLE);
        } catch (Exception e) {
        } finally {
            try {
                db.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null name returns false without opening the database. The name is trimmed, and any errors
     * also give false.
     */
    public boolean tableExists(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0)
                    result = true;
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    public boolean isFavorite(StickerItem si) {
        if (si == null) {
            return false;
        }
        boolean containsSticker = false;
        SQLiteDatabase db = getReadableDatabase();
        try {
            int pngCount = 0;
            // A favorite is identified by png_name, parent_dir_name and type_id together. The
            // number is bound as text, and the INTEGER affinity of type_id lets "3" match the
            // stored 3.
            final Cursor cursor = db.rawQuery("select png_name from T_STICKERS_FAVORITES where png_name = ?" + " AND parent_dir_name = ? AND type_id = ? ",
                    new String[]{si.pngName, si.parentDirName, String.valueOf(si.typeId)});
            pngCount = cursor.getCount();
            cursor.close();
            if (pngCount > 0) {
                containsSticker = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return containsSticker;
    }

    public boolean addFavorite(StickerItem si) {
        if (si == null) {
            return false;
        }
        boolean succ = false;
        SQLiteDatabase db = null;
        try {
            // tableExists and createFavoritesTable each close their own connection, so the
            // writable database is opened only after they return.
            if (!tableExists("T_STICKERS_FAVORITES")) {
                createFavoritesTable();
            }
            db = getWritableDatabase();
            final Cursor cursor = db.rawQuery("select png_name from T_STICKERS_FAVORITES where png_name = ?" + " AND parent_dir_name = ? AND type_id = ? ",
                    new String[]{si.pngName, si.parentDirName, String.valueOf(si.typeId)});

            int pngCount = cursor.getCount();
            // The favorites table has no unique constraint, so this lookup is what stops duplicate
            // rows. An existing match counts as success without inserting anything.
            if (pngCount > 0) {
                cursor.close();
                succ = true;
                return succ;
            } else {
                cursor.close();
            }
            final ContentValues values = new ContentValues();
            values.put("png_name", si.pngName);
            values.put("parent_dir_name", si.parentDirName);
            values.put("type_id", si.typeId);
            // length and other are left NULL. insert returns -1 on failure, so succ stays false.
            final long rowId = db.insert("T_STICKERS_FAVORITES", null, values);
            if (rowId != -1) {
                succ = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
        }
        return succ;
    }

    /**
     * delete returns the number of rows removed, which is never negative. succ is therefore true
     * whenever the delete completes, even if no row matched, and false only if an exception is
     * thrown.
     */
    public boolean removeFavorite(StickerItem si) {
        boolean succ = false;
        SQLiteDatabase db = getWritableDatabase();
        try {
            final int count = db.delete("T_STICKERS_FAVORITES", "png_name = ?" + " AND parent_dir_name = ? AND type_id = ? ",
                    new String[]{si.pngName, si.parentDirName, String.valueOf(si.typeId)});

            if (count < 0) {
                succ = false;
            } else {
                succ = true;
            }

        } catch (Exception e) {
        } finally {
            try {
                db.close();
            } catch (Exception e) {
            }
        }

        return succ;
    }

    /**
     * Each call inserts all eight groups again, because nothing in the table rejects repeats.
     * Every group is visible, and sort_in_list runs 0 to 7, so getShowList returns them in this
     * list order.
     */
    public void populateDefaultStickers() {

        ArrayList<StickerGroup> list = new ArrayList<StickerGroup>();
        list.add(new StickerGroup("mogutou", "1", 1, 9, "1.zip", "", 1, 0, ""));
        list.add(new StickerGroup("lv", "2", 1, 20, "3.zip", "", 1, 1, ""));
        list.add(new StickerGroup("agirl", "3", 1, 23, "4.zip", "", 1, 2, ""));
        list.add(new StickerGroup("muou", "4", 1, 12, "5.zip", "", 1, 3, ""));
        list.add(new StickerGroup("pangxie", "5", 1, 25, "6.zip", "", 1, 4, ""));
        list.add(new StickerGroup("women", "6", 1, 39, "7.zip", "", 1, 5, ""));
        list.add(new StickerGroup("fruit", "7", 1, 13, "8.zip", "", 1, 6, ""));
        list.add(new StickerGroup("love", "8", 1, 2, "9.zip", "", 1, 7, ""));

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        String sql = "insert into T_STICKERS_SHOW_LIST(stickers_name,parent_dir_name,start_index,end_index,accets_name,remark,is_visable,sort_in_list,other) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // One compiled statement is reused, with all nine parameters rebound for each row before
        // executeInsert.
        SQLiteStatement stmt = db.compileStatement(sql);
        try {
            for (int i = 0; i < list.size(); i++) {
                StickerGroup data = list.get(i);
                stmt.bindString(1, data.stickersName);
                stmt.bindString(2, data.parentDirName);
                stmt.bindLong(3, data.startIndex);
                stmt.bindLong(4, data.endIndex);
                stmt.bindString(5, data.assetsName);
                stmt.bindString(6, data.remark);
                stmt.bindLong(7, data.isVisible);
                stmt.bindLong(8, data.sortInList);
                stmt.bindString(9, data.other);
                stmt.executeInsert();
            }
            // This is reached only if all eight inserts succeed. If any insert throws,
            // endTransaction rolls back every row of this call, and the exception passes to the
            // caller, since there is no catch here.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
