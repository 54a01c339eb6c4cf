package com.valratix.stickers.widget;

// A page of the sticker bar; the package strip tells it which package was tapped
public interface TabPage {

    void onPackageClick(int position);
}
