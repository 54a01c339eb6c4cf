package com.valratix.stickers.widget;

// Handed to CSBarView.setOnCsBarViewLoadListener
public interface BarLoadListener {

}
