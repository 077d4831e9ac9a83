package com.ixrorel.basic.imageloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/** The result of ImageLoaderUtil.loadImage: a copy of the decoded bitmap, or a failure. */
public interface ImageLoadingListener {
    void onFailure();

    void onSuccess(SoftReference<Bitmap> bitmap);
}
