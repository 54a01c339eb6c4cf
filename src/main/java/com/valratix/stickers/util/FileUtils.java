package com.valratix.stickers.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Folders, copies and dialogs shared by the screens. Stickers are unzipped under the sticker folder
 * as <folder>/<n>/<i>; tapped stickers and the shape maker's output go to the share folder, which
 * ShareProvider serves.
 */
public class FileUtils {

    /** Prefix of the shape maker's output images, which cleanUp removes. */
    private static final String OUTPUT_PREFIX = "shape_";

    private static String makeDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getStickerDir(Context context) {
        return makeDir(context, "stickers");
    }

    public static String getShareDir(Context context) {
        return makeDir(context, ShareProvider.SHARE_DIR);
    }

    public static String getOutputImagePath(Context context) {
        return getShareDir(context) + File.separator + OUTPUT_PREFIX + System.currentTimeMillis() + ".png";
    }

    /**
     * The caller adds FLAG_GRANT_READ_URI_PERMISSION; only files in the share folder are served.
     */
    public static Uri getUriForFile(Context context, File file) {
        return Uri.parse("content://" + ShareProvider.getAuthority(context) + "/" + Uri.encode(file.getName()));
    }

    public static void copyAsset(Context context, String name, String folder) {
        try (InputStream in = context.getAssets().open(name)) {
            copy(in, new File(folder, name));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A failed copy leaves no target behind. */
    public static void copyFile(File source, File target) {
        try (InputStream in = new FileInputStream(source)) {
            copy(in, target);
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
        }
    }

    public static void unzip(String zipPath, String folder) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    copy(zip, target);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Writes the rest of in to target and leaves in open. */
    private static void copy(InputStream in, File target) throws IOException {
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static boolean isSurrogate(char c) {
        return Character.isSurrogate(c);
    }

    /**
     * A null or 0 icon and a null message are left out.
     */
    public static Dialog createDialog(Context context, Integer icon, String title, String message,
            int positiveTextId, DialogInterface.OnClickListener positiveListener,
            int negativeTextId, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(positiveTextId, positiveListener)
                .setNegativeButton(negativeTextId, negativeListener);
        if (icon != null && icon != 0) {
            builder.setIcon(icon);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        return builder.create();
    }

    /**
     * Removes the shape maker's output; the sticker copies stay, since later taps reuse them.
     */
    public static void cleanUp(Context context) {
        File[] files = new File(getShareDir(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(OUTPUT_PREFIX)) {
                    file.delete();
                }
            }
        }
    }
}
