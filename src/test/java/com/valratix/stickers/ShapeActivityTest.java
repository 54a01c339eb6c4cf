/*
 * Exercises the shape screen, which takes a sticker image path in the src_bp_id extra and stamps
 * that image along a chosen outline drawn by SpView. Each test opens the screen on a path and
 * waits for layout. It then switches shapes, moves the spacing and size seek bars, renders the
 * view to a bitmap to see that the picture changed, and checks the PNG that is saved or shared.
 * Two further tests cover a missing path and the options menu.
 */
package com.valratix.stickers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.SeekBar;

import com.valratix.stickers.shape.ShapeActivity;
import com.valratix.stickers.shape.SpView;
import com.valratix.stickers.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShapeActivityTest extends AppTest {

    /**
     * Order matters: each button's index is the shape type that SpView reports after a click, with
     * the heart at 0.
     */
    private static final int[] SHAPE_BUTTONS = {R.id.shape_menubar_heart_btn, R.id.shape_menubar_star_btn,
            R.id.shape_menubar_star2_btn, R.id.shape_menubar_smile_btn, R.id.shape_menubar_smile2_btn};

    private ShapeActivity shape;
    private SpView view;

    private void open(String path) {
        Intent intent = new Intent(app, ShapeActivity.class).putExtra("src_bp_id", path);
        shape = Robolectric.buildActivity(ShapeActivity.class, intent).setup().get();
        view = shape.findViewById(R.id.shapeView);
        // Drawing and saving need a measured view, so open() blocks until layout has given it a
        // width.
        waitFor(() -> view.getWidth() > 0);
    }

    /** A red 64 px sticker file. */
    private String sticker() throws Exception {
        // A solid red 64 by 64 square in the app's files dir gives the tests a sticker of known
        // size that does not depend on the bundled set.
        File file = new File(app.getFilesDir(), "sticker.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The view as the screen shows it. */
    private Bitmap drawn() {
        // The bitmap matches the laid-out view's size, so sameAs can compare two renderings pixel
        // for pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void shapeMakerStampsStickerAndSendsPng() throws Exception {
        // Only this test uses a bundled sticker under getStickerDir()/1/1 and calls launch()
        // first; the others write their own file.
        launch();
        open(FileUtils.getStickerDir(app) + "/1/1");
        // The heart is selected on open. The loop walks from the last button to the first, so
        // every click changes the shape, the final one included.
        assertTrue(shape.findViewById(SHAPE_BUTTONS[0]).isSelected());
        for (int i = SHAPE_BUTTONS.length - 1; i >= 0; i--) {
            shape.findViewById(SHAPE_BUTTONS[i]).performClick();
            assertEquals(i, view.getCurrentShapeType());
            for (int j = 0; j < SHAPE_BUTTONS.length; j++) {
                assertEquals(i == j, shape.findViewById(SHAPE_BUTTONS[j]).isSelected());
            }
        }
        // Each snapshot is compared with the one before it, which shows that the spacing bar and
        // then the size bar each alter the drawing.
        Bitmap before = drawn();
        ((SeekBar) shape.findViewById(R.id.dpSeekBar)).setProgress(20);
        Bitmap spaced = drawn();
        assertFalse(before.sameAs(spaced));
        ((SeekBar) shape.findViewById(R.id.sizeSeekBar)).setProgress(50);
        assertFalse(spaced.sameAs(drawn()));

        clickText(shape, shape.getString(R.string.send_to_other));
        Intent send = chosen();
        assertEquals("image/*", send.getType());
        try (InputStream in = app.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(320, BitmapFactory.decodeStream(in).getWidth());
        }
        assertFalse(shape.isFinishing());

        // Back must start MainActivity with only REORDER_TO_FRONT set, which brings an existing
        // main screen forward instead of stacking a new one, and must close this screen.
        clickText(shape, "Back");
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, main.getFlags());
        assertTrue(shape.isFinishing());
    }

    @Test
    public void savedPngIs320WideAndAtLeast320High() throws Exception {
        open(sticker());
        shape.findViewById(R.id.shape_menubar_smile_btn).performClick();
        // drawn() is called only for its draw pass, before the save.
        drawn();
        Bitmap smile = BitmapFactory.decodeFile(view.saveBitmap());
        assertEquals(320, smile.getWidth());
        assertEquals(320, smile.getHeight());

        // twice the sticker's size: the heart's stamps reach below the view's width
        ((SeekBar) shape.findViewById(R.id.sizeSeekBar)).setProgress(100);
        // The heart's saved image grows taller than 320 to fit its stamps, while its width stays
        // at 320.
        shape.findViewById(R.id.shape_menubar_heart_btn).performClick();
        drawn();
        Bitmap heart = BitmapFactory.decodeFile(view.saveBitmap());
        assertEquals(320, heart.getWidth());
        assertTrue(heart.getHeight() > 320);
    }

    @Test
    public void withoutPathTheScreenFinishes() {
        // Built with no extras at all, the activity must already be finishing after setup.
        assertTrue(Robolectric.buildActivity(ShapeActivity.class).setup().get().isFinishing());
    }

    @Test
    public void menuOpensStoreAndTellsAFriend() throws Exception {
        open(sticker());
        shadowOf(shape).clickMenuItem(R.id.action_settings);
        assertEquals("market://details?id=com.valratix.stickers", started().getDataString());
        shadowOf(shape).clickMenuItem(R.id.action_share_this);
        assertEquals(shape.getString(R.string.tell_a_friend_sms), chosen().getStringExtra(Intent.EXTRA_TEXT));
    }
}
