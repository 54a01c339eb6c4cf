/*
 * Plain data for one sticker package: every field is public and mutable, set by one of two
 * constructors that differ only in whether id is given.
 */
package com.valratix.stickers.model;

/**
 * One row of T_STICKERS_SHOW_LIST: a sticker package, whose files lie in the sticker folder under
 * parentDirName, named 1 .. endIndex - startIndex + 1.
 */
public class StickerGroup {
    public int id;
    public String stickersName;
    public String parentDirName;
    /**
     * With startIndex 1 and endIndex 9 the package has 9 files, named 1 to 9.
     */
    public int startIndex;
    public int endIndex;
    public String assetsName;
    public String remark;
    public int isVisible;
    public int sortInList;
    public String other;

    /**
     * Sets every field but id, which keeps the int default 0.
     */
    public StickerGroup(String stickersName, String parentDirName, int startIndex, int endIndex, String assetsName,
            String remark, int isVisible, int sortInList, String other) {
        this.stickersName = stickersName;
        this.parentDirName = parentDirName;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.assetsName = assetsName;
        this.remark = remark;
        this.isVisible = isVisible;
        this.sortInList = sortInList;
        this.other = other;
    }

    public StickerGroup(String stickersName, String parentDirName, int startIndex, int endIndex, String assetsName,
            String remark, int isVisible, int sortInList, String other, int id) {
        // Reuses the nine-argument constructor so the shared fields are assigned in one place,
        // then sets id.
        this(stickersName, parentDirName, startIndex, endIndex, assetsName, remark, isVisible, sortInList, other);
        this.id = id;
    }
}
