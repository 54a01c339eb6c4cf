package com.valratix.stickers.widget;

/**
 * One sticker: its file is basePath + parentDirName + "/" + pngName. Favorites are keyed on
 * typeId, pngName and parentDirName, as the columns of T_STICKERS_FAVORITES.
 */
public class StickerItem {
    public int typeId;
    public String pngName;
    public String basePath;
    public String parentDirName;
    public int length;

    public StickerItem(int typeId, String pngName, String basePath, String parentDirName, int length) {
        this.typeId = typeId;
        this.pngName = pngName;
        this.basePath = basePath;
        this.parentDirName = parentDirName;
        this.length = length;
    }
}
