/*
 * Hosts a bar that switches one content area between a sticker-package page and a favorites page,
 * highlights the chosen tab, opens settings, and edits or shares the text of an EditText supplied
 * from outside. The constructor inflates the layout, looks up views, wires listeners and then
 * shows the package page, so both pages exist from the start and only one is attached to the
 * content area at a time. setInputEditText must be called before deleting or sharing, since those
 * paths read that field. Long-press deletion runs a worker thread that posts messages to
 * deleteHandler, which performs each deletion on the handler's thread, coordinated by the
 * keepDeleting and longPressed flags.
 */
package com.valratix.stickers.module;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valratix.stickers.R;
import com.valratix.stickers.util.FileUtils;
import com.valratix.stickers.set.SettingActivity;
import com.valratix.stickers.widget.BarLoadListener;

public class CSBarView extends RelativeLayout implements InputTextListener {


    private LinearLayout contentLayout;
    private EditText inputEditText;
    private View packageTab;
    private View favoritesTab;
    private RelativeLayout settingLayout;
    private ImageView settingButton;

    private LinearLayout tabLayout;
    private LinearLayout deleteButton;

    private PackageTabView packageView;
    private StarTabView starView;

    private Context context;
    private Handler deleteHandler;

    /**
     * 0 while the package page is shown and 1 for favorites; setTabState counts tabs from 1, so
     * the two numberings are offset by one.
     */
    private int currentTab = 0;
    /**
     * Loop condition for LongPressDeleteThread; cleared when the finger lifts, by the click that
     * follows a long press, or by the thread itself on empty text.
     */
    private boolean keepDeleting = true;
    /**
     * Set by a long press so that the click Android still delivers on release (onLongClick returns
     * false) ends the repeat instead of deleting one more character.
     */
    private boolean longPressed = false;

    public CSBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.mid_bar, this, true);
        tabLayout = findViewById(R.id.emojidialog_tab_layout);
        // initViews must run before initListeners, which attaches listeners to the views it looks
        // up.
        initViews();
        initListeners();
        packageView = new PackageTabView(getContext());
        packageView.setOnInputTextListener(this);
        starView = new StarTabView(getContext());
        starView.setOnInputTextListener(this);
        // contentLayout is still empty here, so showContent adds the package page and marks it
        // visible.
        showContent(packageView);
    }

    private void initListeners() {
        // Created on the thread that builds this view, so messages posted from the delete worker
        // are handled on that thread.
        deleteHandler = new DeleteHandler();

        packageTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentTab = 0;
                showContentLayout();
                setTabState(1);
                showContent(packageView);
            }
        });


        favoritesTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentTab = 1;
                showContentLayout();
                setTabState(2);
                showContent(starView);
                // Favorites are reloaded on every switch to this tab, so stickers added from the
                // package page appear without rebuilding the view.
                starView.loadStickers();
            }
        });

        // The settings row and its image button each start SettingActivity from this view's
        // context.
        settingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingActivity.class);
                context.startActivity(intent);
            }
        });
        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingActivity.class);
                context.startActivity(intent);
            }
        });
    }


    /**
     * Uses tabLayout's window token, so the keyboard is dismissed for whatever window this bar is
     * attached to.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tabLayout.getWindowToken(), 0);
    }

    public void initViews() {
        contentLayout = findViewById(R.id.emojidialog_content_layout);
        packageTab = findViewById(R.id.emojidialog_tab01);
        favoritesTab = findViewById(R.id.emojidialog_tab04);
        settingLayout = findViewById(R.id.setLayout);
        settingButton = findViewById(R.id.set_imageBtn);
    }

    /**
     * Leaves exactly one child, the given one, filling the area; only the first add sets it
     * VISIBLE, later swaps keep the child's own visibility.
     */
    public void showContent(View child) {
        if (contentLayout.getChildCount() == 0) {
            contentLayout.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            child.setVisibility(View.VISIBLE);
        } else {
            contentLayout.removeAllViews();
            contentLayout.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * The keyboard is hidden only when the area goes from hidden to shown, so repeated tab taps
     * leave it alone.
     */
    public void showContentLayout() {
        if (contentLayout.getVisibility() != View.VISIBLE) {
            hideKeyboard();
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts the 0-based currentTab into setTabState's 1-based count without changing
     * currentTab; with favorites shown (1) it highlights tab 2.
     */
    public void nextTab() {
        setTabState(currentTab + 1);
    }

    /**
     * Removes the character, or surrogate pair, just before the cursor; nothing happens on empty
     * text or with the cursor at position 0.
     */
    public void deleteChar() {

        if (inputEditText.getText().length() >= 1) {
            int index = inputEditText.getSelectionStart();
            if (index > 0) {
                Editable editable = inputEditText.getText();
                // a surrogate pair takes two chars, so remove both
                if (FileUtils.isSurrogate(editable.charAt(index - 1))) {
                    // Example: "a" plus one emoji is three chars; with the cursor at 3 the char at
                    // 2 is a surrogate, and delete(1, 3) leaves "a".
                    editable.delete(index - 2, index);
                } else {
                    editable.delete(index - 1, index);
                }
            }
        }
    }


    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setContentLayoutVisable(int visable) {
        contentLayout.setVisibility(visable);
    }


    /**
     * A tap deletes one character and a long press repeats deletion until release; the three
     * listeners below share the two flags to tell these apart.
     */
    public void setDeleteButton(LinearLayout deleteButton) {
        this.deleteButton = deleteButton;
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longPressed) {
                    keepDeleting = false;
                    longPressed = false;
                } else {
                    deleteChar();
                }

            }
        });
        // Returning false leaves the press unconsumed, so the release still fires the click
        // listener above, which sees longPressed and stops the loop.
        this.deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longPressed = true;
                keepDeleting = true;
                new LongPressDeleteThread().start();
                return false;
            }
        });
        this.deleteButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // No click comes when the finger slides off before lifting, so the lift itself
                // ends the loop, and each press starts unmarked.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    longPressed = false;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    keepDeleting = false;
                }
                // Returning false lets the button's own click and long-click handling run after
                // these flag updates.
                return false;
            }
        });

    }

    /**
     * Posts what=17 every 100 ms, about ten deletions a second, until the release clears
     * keepDeleting or the text is empty. On empty text it posts 16 and exits.
     */
    class LongPressDeleteThread extends Thread {
        @Override
        public void run() {
            while (keepDeleting) {
                if (inputEditText.getText().length() >= 1) {
                    // The worker posts instead of editing, so deleteChar runs on deleteHandler's
                    // thread; message 17 asks for one deletion.
                    deleteHandler.sendEmptyMessage(17);
                    try {
                        // An interrupted sleep is ignored and the loop goes on.
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                } else {
                    // DeleteHandler ignores message 16; clearing keepDeleting here ends the thread
                    // even before the finger lifts.
                    deleteHandler.sendEmptyMessage(16);
                    keepDeleting = false;
                    break;
                }
            }
        }
    }

    /**
     * Overrides dispatchMessage, so every message except what 16 deletes one character, with no
     * callback or handleMessage step.
     */
    class DeleteHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what != 16) {
                deleteChar();
            }
        }

    }

    public void setInputEditText(EditText inputEditText) {
        this.inputEditText = inputEditText;
    }


    public void setOnCsBarViewLoadListener(BarLoadListener barLoadListener) {
    }

    /**
     * Shares the whole text as plain text through a chooser titled with R.string.share; with empty
     * text the tap does nothing.
     */
    public void setShareButton(LinearLayout shareButton) {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputEditText.getText().length() >= 1) {
                    String sendText = inputEditText.getText().toString();
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sendText);
                    getContext().startActivity(Intent.createChooser(sendIntent, getContext().getString(R.string.share)));
                }
            }
        });
    }


    /**
     * The update is posted to run later on the calling thread's looper; children that are not
     * RelativeLayouts are skipped and not counted.
     */
    public void setTabState(final int state) {
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Example: children [RelativeLayout, View, RelativeLayout] with state 2 select the
                // third child; state 0 or a state above the count leaves every tab unselected.
                for (int i = 0, count = 0; i < tabLayout.getChildCount(); i++) {
                    View child = tabLayout.getChildAt(i);
                    if (child instanceof RelativeLayout) {
                        count++;
                        RelativeLayout wrapLayout = (RelativeLayout) child;
                        // Each tab's first child must be a RelativeLayout indicator, or the cast
                        // throws.
                        RelativeLayout indicator = (RelativeLayout) wrapLayout.getChildAt(0);
                        if (state == count) {
                            wrapLayout.setEnabled(false);
                            wrapLayout.setSelected(true);
                            indicator.setVisibility(View.VISIBLE);
                        } else {
                            wrapLayout.setEnabled(true);
                            wrapLayout.setSelected(false);
                            indicator.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

    }

}
