/*
 * Fetches an image by URL through Fresco's pipeline, decodes it to a Bitmap and hands a copy to a
 * callback. Results arrive on whatever thread the pipeline finishes on, because of
 * CallerThreadExecutor, so callers that touch views must switch threads themselves.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.common.Logger;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

public class BitmapLoader {
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
    public static void load(String url, Context context, BitmapCallback callback) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).build();
        Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap temp) {

                //此处获取到返回的位图
                Logger.e("somao--", "bitmap  " + temp);

                // The pipeline's bitmap is only valid during this call, so a mutable ARGB_8888
                // copy, owned by the callback, is passed on.
                callback.onBitmapLoaded(temp.copy(Bitmap.Config.ARGB_8888, true));
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> temp) {

                // On failure the callback is never invoked; the error is only logged.
                Logger.e("somao--", "temp  " + temp.toString());
            }
        }, CallerThreadExecutor.getInstance());
    }
}
