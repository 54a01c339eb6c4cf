package com.valratix.stickers.module;

// Implemented by CSBarView and handed to the sticker tab views
public interface InputTextListener {

}
