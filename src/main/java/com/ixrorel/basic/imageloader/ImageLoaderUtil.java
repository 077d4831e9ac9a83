package com.ixrorel.basic.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import g.i.e.j.CloseableReference;
import g.i.f.BaseDataSubscriber;
import g.i.f.DataSource;
import g.i.h.b.a.Fresco;
import g.i.l.m.b;

import h.a.a.c.g0;
import h.a.a.d.Disposable;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

public class ImageLoaderUtil {

    /**
     * A null url is ignored; any other string, empty included, is parsed and passed on.
     */
    public void cacheToDisk(String url) {
        if (url == null)
            return;
        cacheToDisk(Uri.parse(url));
    }

    /**
     * delay is in milliseconds; errors are printed and otherwise dropped.
     */
    public Disposable cacheToDiskDelay(Uri uri, long delay) {
       return g0.o(uri).c(delay, TimeUnit.MILLISECONDS)
                .b(this::cacheToDisk, Throwable::printStackTrace);
    }

    public void cacheToDisk(Uri uri) {
        ImageRequest request = ImageRequestBuilder.b(uri)
                .c(false).a();
        Fresco.b()
                .h(request, null);
    }

    /**
     * Without a listener nothing is loaded or reported; a null or empty url reports failure at
     * once.
     */
    public void loadImage(
            String imageUrl,
            ImageSize imageSize,
            ImageLoadingListener imageLoadingListener) {
        if (imageLoadingListener == null)
            return;
        if (TextUtils.isEmpty(imageUrl)) {
            imageLoadingListener.onFailure();
            return;
        }
        loadImage(Uri.parse(imageUrl), imageSize, imageLoadingListener);
    }

    public void loadImage(
            Uri uri,
            ImageSize imageSize,
            final ImageLoadingListener imageLoadingListener) {
        if (imageLoadingListener == null)
            return;
        if (uri == null) {
            imageLoadingListener.onFailure();
            return;
        }
        // Held softly: if nothing else keeps the listener reachable it may be collected, and every
        // callback below is then skipped.
        final SoftReference<ImageLoadingListener> imageLoadingListenerSoftReference = new SoftReference<>(imageLoadingListener);

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                .b(uri)
                .c(false);
        if (imageSize != null) {
            imageRequestBuilder.a(new g.i.l.f.d_2(imageSize.getWidth(), imageSize.getHeight()));
        }
        ImageRequest imageRequest = imageRequestBuilder.a();
        final DataSource<CloseableReference<g.i.l.m.c_2>> dataSource = Fresco
                .b()
                .a(imageRequest, null);

        // Every path through these callbacks closes the data source; only a non-recycled bitmap
        // from a result of type b leads to onSuccess.
        dataSource.a(new BaseDataSubscriber<CloseableReference<g.i.l.m.c_2>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<g.i.l.m.c_2>> dataSource) {
                if (!dataSource.c()) {
                    dataSource.close();
                    ImageLoadingListener imageLoadingListener1 = imageLoadingListenerSoftReference.get();
                    if (imageLoadingListener1 != null) {
                        imageLoadingListener1.onFailure();
                    }
                    return;
                }
                CloseableReference<g.i.l.m.c_2> imageReference = dataSource.f();
                if (imageReference == null) {
                    dataSource.close();
                    ImageLoadingListener imageLoadingListener1 = imageLoadingListenerSoftReference.get();
                    if (imageLoadingListener1 != null) {
                        imageLoadingListener1.onFailure();
                    }
                    return;
                }

                // A null or recycled bitmap, or a result not of type b, ends with neither
                // onSuccess nor onFailure.
                Bitmap bitmap = null;

                try {
                    if (imageReference.c() instanceof b) {
                        bitmap = ((b) imageReference.c()).g();
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ImageLoadingListener imageLoadingListener1 = imageLoadingListenerSoftReference.get();
                        if (imageLoadingListener1 != null) {
                            imageLoadingListener1.onSuccess(
                                    new SoftReference<>(Bitmap.createBitmap(bitmap)));
                        }
                    }

                } catch (Throwable throwable) {
                    // A throw here, from the listener included, is only printed; no failure
                    // callback follows.
                    throwable.printStackTrace();
                } finally {
                    // Runs on every path once a non-null reference was obtained, including after a
                    // throw.
                    CloseableReference.b(imageReference);
                    dataSource.close();
                }

            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<g.i.l.m.c_2>> dataSource) {
                dataSource.close();

                ImageLoadingListener imageLoadingListener1 = imageLoadingListenerSoftReference.get();
                if (imageLoadingListener1 != null)
                    imageLoadingListener1.onFailure();
            }
        }, g.i.e.c.a.a());

    }

}
