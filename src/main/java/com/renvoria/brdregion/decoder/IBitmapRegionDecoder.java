/*
 * Declares a decoder that decodes a rectangular region of an image into a Bitmap, reports the
 * image's width and height, and can be recycled and asked whether it has been.
 */
package com.renvoria.brdregion.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

/**
 * BitmpRegionDecoder接口
 */
interface IBitmapRegionDecoder {
    Bitmap decodeRegion(Rect rect, BitmapFactory.Options options);

    void recycle();

    int getWidth();

    int getHeight();

    boolean isRecycled();
}
