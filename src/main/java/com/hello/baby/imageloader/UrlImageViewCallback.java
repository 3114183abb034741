package com.hello.baby.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Callback receiving the target view, the loaded bitmap, its URL and a from-cache flag.
 */
public interface UrlImageViewCallback {

    void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache);
}
