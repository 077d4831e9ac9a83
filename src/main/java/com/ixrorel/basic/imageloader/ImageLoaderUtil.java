/*
 * Prefetches images into Fresco's disk cache, either at once or after a delay, and fetches decoded
 * images for a listener. The String overloads screen their input and then delegate to the Uri
 * overloads, which build a non-progressive ImageRequest. loadImage subscribes to the pipeline's
 * data source and reports through onSuccess or onFailure. It holds the listener only through a
 * SoftReference, so a listener that has been collected gets no callback.
 */
package com.ixrorel.basic.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

public class ImageLoaderUtil {

    public void cacheToDisk(String url) {
        if (url == null)
            return;
        // A null url was already turned away above, so only non-null strings reach Uri.parse.
        cacheToDisk(Uri.parse(url));
    }

    /**
     * Emits the uri after delay milliseconds on RxJava's default timer scheduler and then starts
     * the prefetch; disposing the returned Disposable before then cancels it, and errors are only
     * printed.
     */
    public Disposable cacheToDiskDelay(Uri uri, long delay) {
       return Observable.just(uri).delay(delay, TimeUnit.MILLISECONDS)
                .subscribe(this::cacheToDisk, Throwable::printStackTrace);
    }

    public void cacheToDisk(Uri uri) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(false).build();
        // The returned data source is not kept, so the outcome of the prefetch is never checked
        // here.
        Fresco.getImagePipeline()
                .prefetchToDiskCache(request, null);
    }

    public void loadImage(
            String imageUrl,
            ImageSize imageSize,
            ImageLoadingListener imageLoadingListener) {
        // With no listener there is nobody to report to, so the call does nothing; a null or empty
        // url reports failure at once.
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
        // The subscriber below captures only this soft reference, so the pipeline does not keep
        // the listener reachable; each callback re-reads it and skips the call once it is cleared.
        final SoftReference<ImageLoadingListener> imageLoadingListenerSoftReference = new SoftReference<>(imageLoadingListener);

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(false);
        // Without an ImageSize the image is decoded at full size; with one, its width and height
        // become ResizeOptions.
        if (imageSize != null) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(imageSize.getWidth(), imageSize.getHeight()));
        }
        ImageRequest imageRequest = imageRequestBuilder.build();
        final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
                .getImagePipeline()
                .fetchDecodedImage(imageRequest, null);

        // CallerThreadExecutor runs these callbacks on whichever thread delivers the result, so
        // listeners may be called off the main thread.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A result that is not yet final closes the data source and is reported as a
                // failure.
                if (!dataSource.isFinished()) {
                    dataSource.close();
                    ImageLoadingListener imageLoadingListener1 = imageLoadingListenerSoftReference.get();
                    if (imageLoadingListener1 != null) {
                        imageLoadingListener1.onFailure();
                    }
                    return;
                }
                CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                if (imageReference == null) {
                    dataSource.close();
                    ImageLoadingListener imageLoadingListener1 = imageLoadingListenerSoftReference.get();
                    if (imageLoadingListener1 != null) {
                        imageLoadingListener1.onFailure();
                    }
                    return;
                }

                Bitmap bitmap = null;

                try {
                    // Only a CloseableBitmap yields a bitmap; for any other image type, or a
                    // recycled bitmap, neither onSuccess nor onFailure is called.
                    if (imageReference.get() instanceof CloseableBitmap) {
                        bitmap = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ImageLoadingListener imageLoadingListener1 = imageLoadingListenerSoftReference.get();
                        if (imageLoadingListener1 != null) {
                            // The listener gets a bitmap from Bitmap.createBitmap rather than the
                            // pipeline's reference, which is closed in the finally block right
                            // after.
                            imageLoadingListener1.onSuccess(
                                    new SoftReference<>(Bitmap.createBitmap(bitmap)));
                        }
                    }

                } catch (Throwable throwable) {
                    // An exception while reading or delivering the bitmap is only printed; the
                    // listener is not told.
                    throwable.printStackTrace();
                } finally {
                    // Releases the image reference and the data source on every path past the null
                    // check, including after an exception.
                    CloseableReference.closeSafely(imageReference);
                    dataSource.close();
                }

            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                dataSource.close();

                ImageLoadingListener imageLoadingListener1 = imageLoadingListenerSoftReference.get();
                if (imageLoadingListener1 != null)
                    imageLoadingListener1.onFailure();
            }
        }, CallerThreadExecutor.getInstance());

    }

}
