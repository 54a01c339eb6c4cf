/*
 * Shows the user's favorite stickers in a grid loaded from the database on a worker thread.
 * loadStickers replaces the stickers list, and StarLoadHandler shows only the list from the latest
 * call, so reloads from tab switches, package clicks or removals never show an older result. A tap
 * copies the sticker to the share directory and offers to send it or open it in ShapeActivity; a
 * long press asks whether to remove it from favorites and reloads after a removal.
 */
package com.valratix.stickers.module;

import android.app.Dialog;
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
import com.valratix.stickers.database.StickerDatabase;
import com.valratix.stickers.util.FileUtils;
import com.valratix.stickers.shape.ShapeActivity;
import com.valratix.stickers.widget.StickerGridView;
import com.valratix.stickers.widget.StickerItem;
import com.valratix.stickers.widget.TabPage;

import java.io.File;
import java.util.ArrayList;

//stickers star class
public class StarTabView extends LinearLayout implements TabPage {
    private StickerDatabase stickerStore;
    private RelativeLayout progressBar;
    private Context context;
    private ArrayList<StickerItem> stickers;
    private StickerAdapter adapter;
    private StarLoadHandler loadHandler;
    private StickerGridView stickerGrid;
    private InputTextListener listener;

    public StarTabView(Context context) {
        super(context);
        inflate(getContext(), R.layout.content_tab04, this);
        this.context = context;
        loadHandler = new StarLoadHandler();
        stickerStore = new StickerDatabase(getContext());
        progressBar = (RelativeLayout) findViewById(R.id.tab04_progress_bar);
        stickerGrid = (StickerGridView) findViewById(R.id.star_gridview);
        adapter = new StickerAdapter(getContext(), true);
        // An empty list for the adapter until the first load completes.
        stickers = new ArrayList<StickerItem>();
        stickerGrid.setAdapter(adapter);
        stickerGrid.getAdapter().setStickers(stickers);
        stickerGrid.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                final File target;
                StickerItem item = stickers.get(index);
                File file = new File(item.basePath + item.parentDirName + File.separator + item.pngName);
                // Same naming as the package page, so a sticker shared from either page reuses one
                // copy named parentDirName_pngName.png.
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
                                    // Lets the receiving app read the content Uri built from the
                                    // copy.
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.setType("image/*");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    try {
                                        getContext().startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.share)));
                                    } catch (android.content.ActivityNotFoundException ex) {
                                        // Shown when startActivity finds no activity for the
                                        // chooser.
                                        Toast.makeText(getContext(), "There are no social apps installed.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, R.string.make_a_shape, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent shapeIntent = new Intent(context, ShapeActivity.class);
                                    shapeIntent.putExtra("src_bp_id", target.getAbsolutePath());
                                    context.startActivity(shapeIntent);
                                }
                            });
                    if (shareDialog != null)
                        shareDialog.show();
                }
            }

        });
        stickerGrid.getGridView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int index, long id) {
                // Every long press is consumed and asks for removal, since this page lists only
                // favorites.
                final StickerItem sticker = stickers.get(index);
                DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The removal is called before the reload starts, so the new query runs
                        // after it.
                        stickerStore.removeFavorite(sticker);
                        loadStickers();
                        dialog.dismiss();
                    }
                };
                Dialog dialog = FileUtils.createDialog(getContext(), null, getContext().getString(R.string.deleteconfirmdialog_title), null, R.string.yes, confirmListener,
                        R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                if (dialog != null) {
                    dialog.show();
                }
                return true;
            }

        });

        // Starts the first load as soon as the view is built.
        loadStickers();
    }


    /**
     * Each load sets the stickers field to a new list that the worker fills from the database, and
     * only the latest load is shown. Click handlers index this field, so positions match the list
     * last given to the adapter.
     */
    public void loadStickers() {
        stickerGrid.setVisibility(View.GONE);
        stickerGrid.getAdapter().clear();
        progressBar.setVisibility(View.VISIBLE);
        final ArrayList<StickerItem> loaded = stickers = new ArrayList<StickerItem>();
        new Thread(new Runnable() {
            public void run() {
                // Runs on the worker; the handler checks only the list's identity, not the what
                // value 20.
                loaded.addAll(stickerStore.getFavoriteStickers(context));
                loadHandler.obtainMessage(20, loaded).sendToTarget();
            }
        }).start();
    }

    class StarLoadHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // A list from a superseded load differs from the field and is dropped; the grid stays
            // hidden until the latest load arrives.
            if (msg.obj != stickers) {
                return;
            }
            stickerGrid.getAdapter().setStickers(stickers);
            progressBar.setVisibility(View.GONE);
            stickerGrid.setVisibility(View.VISIBLE);
        }
    }

    public void setOnInputTextListener(InputTextListener l) {
        this.listener = l;
    }


    @Override
    public void onPackageClick(int position) {
        // The position is ignored: any package click just reloads the favorites.
        loadStickers();
    }
}
