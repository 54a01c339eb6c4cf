/*
 * Shows the stickers of one package in a grid, with a horizontal strip that picks the package
 * through onPackageClick. Each pick hides the grid, builds a fresh item list on a worker thread
 * and hands it to PackageLoadHandler, which shows it only if it is still the latest list in the
 * stickers field. A tap copies the sticker's PNG into the share directory and offers a dialog to
 * send it or open it in ShapeActivity; a long press offers to add a sticker that is not yet a
 * favorite. The package list is read from the database once, in the constructor.
 */
package com.valratix.stickers.module;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valratix.stickers.MainActivity;
import com.valratix.stickers.R;
import com.valratix.stickers.adapter.StickerAdapter;
import com.valratix.stickers.model.StickerGroup;
import com.valratix.stickers.database.StickerDatabase;
import com.valratix.stickers.util.FileUtils;
import com.valratix.stickers.shape.ShapeActivity;
import com.valratix.stickers.widget.CSHorizontalScrollView;
import com.valratix.stickers.widget.StickerGridView;
import com.valratix.stickers.widget.StickerItem;
import com.valratix.stickers.widget.TabPage;

import java.io.File;
import java.util.ArrayList;

//my package class
public class PackageTabView extends LinearLayout implements TabPage {

    private StickerDatabase stickerStore;
    private RelativeLayout progressBar;
    private Context context;
    /**
     * The list the grid and click handlers index; replaced by each load and filled by that load's
     * worker.
     */
    private ArrayList<StickerItem> stickers;
    private StickerAdapter adapter;
    private PackageLoadHandler loadHandler;
    private StickerGridView gridView;
    private InputTextListener listener;
    private CSHorizontalScrollView packageScroll;

    /**
     * Assigned only in the constructor, so packages added later are not seen until the view is
     * rebuilt.
     */
    private ArrayList<StickerGroup> packages;


    public PackageTabView(Context context) {
        super(context);
        inflate(getContext(), R.layout.content_tab05, this);
        this.context = context;
        loadHandler = new PackageLoadHandler();
        stickerStore = new StickerDatabase(getContext());
        progressBar = (RelativeLayout) findViewById(R.id.tab05_progress_bar);
        gridView = (StickerGridView) findViewById(R.id.tab05_gridview);
        packageScroll = (CSHorizontalScrollView) findViewById(R.id.pkg_content);
        // Registers this view, so package taps arrive at onPackageClick.
        packageScroll.setOnClickMyPackageListener(this);
        adapter = new StickerAdapter(getContext());
        packages = stickerStore.getShowList();
        stickers = new ArrayList<StickerItem>();
        gridView.setAdapter(adapter);
        // Gives the adapter an empty list until the first load finishes.
        gridView.getAdapter().setStickers(stickers);

        gridView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                final File target;

                StickerItem item = stickers.get(index);
                // Example: parentDirName "cats" and pngName "3" read basePath + "cats/3" and copy
                // it to "cats_3.png" in the share directory, one name per package and sticker.
                File file = new File(item.basePath + item.parentDirName + File.separator + item.pngName);
                target = new File(FileUtils.getShareDir(MainActivity.instance) + File.separator + item.parentDirName + "_" + item.pngName + ".png");
                if (!target.exists()) {
                    // The sticker is copied, so it stays in its grid; later taps reuse the copy.
                    FileUtils.copyFile(file, target);
                }

                // A failed copy leaves no file, and then nothing is offered.
                if (target.exists()) {
                    Dialog shareDialog = FileUtils.createDialog(context, 0, context.getString(R.string.send_dialog_title), null, R.string.send_to_other,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    Uri uri = FileUtils.getUriForFile(MainActivity.instance, target);
                                    // The grant lets the receiving app read the content Uri from
                                    // FileUtils.getUriForFile.
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.setType("image/*");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    try {
                                        getContext().startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.share)));
                                    } catch (ActivityNotFoundException ex) {
                                        Toast.makeText(getContext(), "There are no social apps installed.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, R.string.make_a_shape, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent shapeIntent = new Intent(context, ShapeActivity.class);
                                    // ShapeActivity receives the copy's absolute path under the
                                    // "src_bp_id" extra, not the original file.
                                    shapeIntent.putExtra("src_bp_id", target.getAbsolutePath());
                                    context.startActivity(shapeIntent);
                                }
                            });
                    if (shareDialog != null)
                        shareDialog.show();
                }
            }
        });


        gridView.getGridView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int index, long id) {
                boolean ret = false;
                final StickerItem sticker = stickers.get(index);
                // Stickers already in favorites get no dialog, and the event is returned
                // unconsumed.
                if (!stickerStore.isFavorite(sticker)) {
                    Dialog dialog = FileUtils.createDialog(getContext(), null, getContext().getString(R.string.add_to_favorites_description), null,
                            R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Yes stores the favorite; the No handler is empty.
                                    stickerStore.addFavorite(sticker);
                                    dialog.dismiss();
                                }
                            }, R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    if (dialog != null) {
                        dialog.show();
                    }

                    ret = true;
                }

                return ret;
            }
        });

        // Loads the first package, so the list from getShowList must not be empty.
        reloadPackage(0);
    }


    private void reloadPackage(final int position) {
        this.gridView.setVisibility(GONE);
        // Each load fills a new list, set as stickers while the adapter is cleared and the grid
        // hidden, so a quicker second tap never shares a list with the first.
        this.gridView.getAdapter().clear();
        progressBar.setVisibility(View.VISIBLE);
        final ArrayList<StickerItem> loaded = stickers = new ArrayList<StickerItem>();

        new Thread(new Runnable() {
            public void run() {

                addStickers(position, loaded);
                // The message carries the list this worker filled, which the handler compares
                // against the field.
                loadHandler.obtainMessage(18, loaded).sendToTarget();
            }
        }).start();
    }

    class PackageLoadHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // A load that a later tap replaced is dropped; the latest one completes the load.
            if (msg.obj != stickers) {
                return;
            }
            // Reached only for the latest list: with taps on packages 2 then 5 making lists A then
            // B, A's message is dropped whichever finishes first, and B is shown.
            gridView.getAdapter().setStickers(stickers);
            progressBar.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPackageClick(int position) {
        // The position comes from the package strip and indexes the packages list.
        reloadPackage(position);
    }


    public void addStickers(int position, ArrayList<StickerItem> stickers) {
        // Runs on the worker thread and appends to the given list; position must be a valid index
        // into packages.
        StickerGroup pack = packages.get(position);
        // The loop is inclusive, giving count + 1 items; startIndex 10 and endIndex 14 give count
        // 4 and items named "1" to "5".
        int count = pack.endIndex - pack.startIndex;
        for (int i = 0; i <= count; i++) {
            // Each item gets the package id, its 1-based name, the sticker directory with a
            // trailing separator, the folder name and count.
            StickerItem item = new StickerItem(pack.id, "" + (i + 1), FileUtils.getStickerDir(context) + File.separator, pack.parentDirName, count);
            stickers.add(item);
        }
    }

    public void setOnInputTextListener(InputTextListener l) {
        this.listener = l;
    }
}
