/*
 * Robolectric tests of MainActivity after AppTest.launch(). They cover the package and favorites
 * tabs and the package strip. They cover sticker taps, which copy a file to the share folder and
 * offer sending or the shape maker, and favorites added or removed by long press. They also cover
 * the delete and share buttons, the rating prompt on back, the menu and settings entries, and
 * cleanup on destroy. Dialogs are answered through their buttons, and waits run the main looper
 * wherever the activity loads on workers.
 */
package com.valratix.stickers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.valratix.stickers.database.StickerDatabase;
import com.valratix.stickers.module.PackageTabView;
import com.valratix.stickers.module.StarTabView;
import com.valratix.stickers.set.SettingActivity;
import com.valratix.stickers.shape.ShapeActivity;
import com.valratix.stickers.util.FileUtils;
import com.valratix.stickers.util.Prefs;
import com.valratix.stickers.widget.StickerItem;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    /**
     * A pixel of this colour in a cell shows that the cell holds a package 2 sticker.
     */
    private static final int ORANGE = Color.parseColor("#FB8C00"); // package 2's colour

    private MainActivity main;

    private static int colorOf(View cell) {
        // above the number, inside the sticker's disc
        return ((BitmapDrawable) ((android.widget.ImageView) cell).getDrawable()).getBitmap().getPixel(32, 6);
    }

    /**
     * A tab counts as highlighted only when it is selected and its first child is visible.
     */
    private static boolean highlighted(MainActivity main, int tabId) {
        ViewGroup tab = main.findViewById(tabId);
        return tab.isSelected() && tab.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private View content() {
        // The shown tab is the first child of the content layout, and tests check its class.
        return ((ViewGroup) main.findViewById(R.id.emojidialog_content_layout)).getChildAt(0);
    }

    private GridView openFavorites() {
        main.findViewById(R.id.emojidialog_tab04).performClick();
        GridView stars = grid(main, R.id.star_gridview);
        // Favorites load after the tab is shown, so the wait ends only when the grid is visible
        // and every adapter item has a child view.
        waitFor(() -> ((View) stars.getParent()).getVisibility() == View.VISIBLE
                && stars.getChildCount() == stars.getAdapter().getCount());
        return stars;
    }

    private void click(int button) {
        dialog().getButton(button).performClick();
        // Idling the looper lets the work that the button posted run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenShowsPackageTabAndHidesAd() {
        main = launch();
        assertTrue(highlighted(main, R.id.emojidialog_tab01));
        assertFalse(highlighted(main, R.id.emojidialog_tab04));
        assertEquals(View.VISIBLE, main.findViewById(R.id.emojidialog_content_layout).getVisibility());
        assertTrue(content() instanceof PackageTabView);
        // 9 is package 1's sticker count, so the grid opens on the first package.
        assertEquals(9, grid(main, R.id.tab05_gridview).getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void packageStripFillsGridWithThatPackage() {
        main = launch();
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.pkg_content)).getChildAt(0);
        // The strip holds one icon per visible package, eight after the first launch, and icon 1
        // is the second package.
        assertEquals(8, strip.getChildCount());
        strip.getChildAt(1).performClick();
        GridView grid = grid(main, R.id.tab05_gridview);
        // The grid refills with package 2's 20 stickers; its cells come later, hence the second
        // wait.
        waitFor(() -> grid.getAdapter().getCount() == 20 && grid.getVisibility() == View.VISIBLE);
        waitFor(() -> grid.getChildCount() > 0);
        assertEquals(ORANGE, colorOf(grid.getChildAt(0)));
    }

    @Test
    public void stickerTapCopiesItAndOffersSendOrShape() throws Exception {
        main = launch();
        grid(main, R.id.tab05_gridview).performItemClick(null, 2, 2);
        // Position 2 is sticker file 3, since names start at 1, and its copy is named
        // <folder>_<name>.png, here 1_3.png.
        File sticker = new File(FileUtils.getStickerDir(app), "1/3");
        File copy = new File(FileUtils.getShareDir(app), "1_3.png");
        assertTrue(sticker.exists());
        assertArrayEquals(Files.readAllBytes(sticker.toPath()), Files.readAllBytes(copy.toPath()));

        // Positive sends the sticker: a chooser wraps an image ACTION_SEND that grants read access
        // to a content URI, and reading that URI through the resolver yields the copy's bytes.
        click(DialogInterface.BUTTON_POSITIVE);
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(copy.toPath()), in.readAllBytes());
        }
        // Negative opens ShapeActivity, with the copy's absolute path in the extra src_bp_id.
        click(DialogInterface.BUTTON_NEGATIVE);
        Intent shape = started();
        assertEquals(ShapeActivity.class.getName(), shape.getComponent().getClassName());
        assertEquals(copy.getAbsolutePath(), shape.getStringExtra("src_bp_id"));

        // a sticker whose file is gone offers nothing
        int shown = ShadowDialog.getShownDialogs().size();
        // An unchanged count of shown dialogs is how the test sees that nothing was offered.
        assertTrue(new File(FileUtils.getStickerDir(app), "1/4").delete());
        grid(main, R.id.tab05_gridview).performItemClick(null, 3, 3);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // the favorites grid taps the same way
        new StickerDatabase(app).addFavorite(new StickerItem(2, "5", "", "2", 0));
        openFavorites().performItemClick(null, 0, 0);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(FileUtils.getShareDir(app), "2_5.png").exists());
        assertEquals(Intent.ACTION_SEND, chosen().getAction());
    }

    @Test
    public void longPressAddsFavoriteOnce() {
        main = launch();
        GridView grid = grid(main, R.id.tab05_gridview);
        StickerItem item = (StickerItem) grid.getAdapter().getItem(0);
        // performLongClick returns true only if the long press was handled; confirming with
        // positive stores the favorite.
        assertTrue(grid.getChildAt(0).performLongClick());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new StickerDatabase(app).isFavorite(item));

        int shown = ShadowDialog.getShownDialogs().size();
        // A second long press on a stored favorite shows no dialog.
        grid.getChildAt(0).performLongClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void favoritesTabShowsStoredFavorites() {
        main = launch();
        // The favorite goes straight into the database after launch; opening the tab loads it, in
        // package 2's colour.
        new StickerDatabase(app).addFavorite(new StickerItem(2, "7", "", "2", 0));
        GridView stars = openFavorites();
        assertEquals(1, stars.getAdapter().getCount());
        assertEquals(ORANGE, colorOf(stars.getChildAt(0)));
        assertTrue(highlighted(main, R.id.emojidialog_tab04));
    }

    @Test
    public void longPressInFavoritesRemovesIt() {
        main = launch();
        StickerDatabase db = new StickerDatabase(app);
        StickerItem item = new StickerItem(2, "7", "", "2", 0);
        db.addFavorite(item);
        GridView stars = openFavorites();
        // Confirming the long press in favorites deletes the row, and the grid reloads empty.
        assertTrue(stars.getChildAt(0).performLongClick());
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(db.isFavorite(item));
        waitFor(() -> ((View) stars.getParent()).getVisibility() == View.VISIBLE);
        assertEquals(0, stars.getAdapter().getCount());
    }

    @Test
    public void tabsSwitchContentAndHighlight() {
        main = launch();
        openFavorites();
        assertTrue(content() instanceof StarTabView);
        assertTrue(highlighted(main, R.id.emojidialog_tab04));
        assertFalse(highlighted(main, R.id.emojidialog_tab01));

        main.findViewById(R.id.emojidialog_tab01).performClick();
        // Idling lets the switch to the package tab finish; each switch swaps the content view and
        // moves the highlight.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content() instanceof PackageTabView);
        assertTrue(highlighted(main, R.id.emojidialog_tab01));
        assertFalse(highlighted(main, R.id.emojidialog_tab04));
    }

    @Test
    public void deleteRemovesOneCharOrPairBeforeCursor() {
        main = launch();
        EditText text = main.findViewById(R.id.input_text);
        View delete = main.findViewById(R.id.delete_button);
        // The text holds a, b, a surrogate pair and c. With the cursor after the pair both chars
        // go (abc), at 2 only b goes (ac), and at 0 or with empty text nothing changes.
        text.setText("ab\uD83D\uDE00c");
        text.setSelection(4);
        delete.performClick();
        assertEquals("abc", text.getText().toString());
        text.setSelection(2);
        delete.performClick();
        assertEquals("ac", text.getText().toString());
        text.setSelection(0);
        delete.performClick();
        assertEquals("ac", text.getText().toString());
        text.setText("");
        delete.performClick();
        assertEquals("", text.getText().toString());
    }

    @Test
    public void longPressOnDeleteRepeatsUntilRelease() throws Exception {
        main = launch();
        EditText text = main.findViewById(R.id.input_text);
        View delete = main.findViewById(R.id.delete_button);
        // The text has 36 chars; the wait needs at least three deletions, which shows that the
        // long press repeats.
        text.setText("abcdefghijklmnopqrstuvwxyz0123456789");
        text.setSelection(text.length());
        delete.performLongClick();
        waitFor(() -> text.length() <= 33);
        delete.performClick(); // the release
        int left = text.length();
        Thread.sleep(500); // the worker would delete about five more
        shadowOf(Looper.getMainLooper()).idle();
        // The check allows at most two more deletions after the release.
        assertTrue(text.length() >= left - 2);

        // a finger that slides off before lifting also ends it, and the next tap deletes
        text.setText("abcdefghijklmnopqrstuvwxyz0123456789");
        text.setSelection(text.length());
        // Here the repeat starts from ACTION_DOWN alone, with no long-click call, and the point
        // (-500, -500) lies outside the view.
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        waitFor(() -> text.length() <= 33);
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -500, -500, 0));
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -500, -500, 0));
        left = text.length();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text.length() >= left - 2);
        left = text.length();
        // The fresh tap must remove exactly one char, leaving left - 1.
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left - 1, text.length());
    }

    @Test
    public void shareSendsTypedText() {
        main = launch();
        EditText text = main.findViewById(R.id.input_text);
        main.findViewById(R.id.share_button).performClick();
        // With empty text, share starts nothing.
        assertNull(started());
        text.setText("hello");
        main.findViewById(R.id.share_button).performClick();
        // Typed text goes out as text/plain inside a chooser.
        Intent send = chosen();
        assertEquals("text/plain", send.getType());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksForRatingUntilRated() {
        main = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed and opens the rating dialog; negative closes the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.please_rate), shadowOf(dialog()).getTitle());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());

        // The same finishing activity is asked again; positive records the rating and opens the
        // store page.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Prefs.isRated(app));
        assertEquals("market://details?id=com.example.stickers", started().getDataString());

        int shown = ShadowDialog.getShownDialogs().size();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Once the app is rated, back shows no dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void menuOpensStoreAndTellsAFriend() {
        main = launch();
        // The settings item opens the store page, and share_this sends the tell_a_friend_sms text
        // through a chooser.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals("market://details?id=com.example.stickers", started().getDataString());
        shadowOf(main).clickMenuItem(R.id.action_share_this);
        assertEquals(main.getString(R.string.tell_a_friend_sms), chosen().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsAreaAndButtonOpenSettings() {
        main = launch();
        // Both the settings area and its button start SettingActivity.
        main.findViewById(R.id.setLayout).performClick();
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
        main.findViewById(R.id.set_imageBtn).performClick();
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void destroyRemovesShapeOutputOnly() throws Exception {
        main = launch();
        // The tap at position 0 makes the sticker copy 1_1.png, and an empty file is made at a
        // fresh output path.
        grid(main, R.id.tab05_gridview).performItemClick(null, 0, 0);
        File output = new File(FileUtils.getOutputImagePath(app));
        assertTrue(output.createNewFile());
        // Destroying the activity deletes the files with the output prefix but keeps the sticker
        // copies.
        mainController.pause().stop().destroy();
        assertFalse(output.exists());
        assertTrue(new File(FileUtils.getShareDir(app), "1_1.png").exists());
    }
}
