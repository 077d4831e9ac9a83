package app.util;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco controllers for list pictures: the picture is decoded at the size it is shown (dp).
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static DraweeController buildController(Context context, String url, int widthDp, int heightDp) {
        return buildController(context, url, widthDp, heightDp, false);
    }

    /** autoPlay starts an animated picture as soon as it is shown. */
    public static DraweeController buildController(Context context, String url, int widthDp, int heightDp, boolean autoPlay) {
        float density = context.getResources().getDisplayMetrics().density;
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getImageUrl(url)))
                .setResizeOptions(new ResizeOptions(Math.max(1, (int) (widthDp * density)), Math.max(1, (int) (heightDp * density))));
        return Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setAutoPlayAnimations(autoPlay)
                .build();
    }

    public static DraweeController loadImage(Context context, String url, int widthDp, int heightDp) {
        return buildController(context, url, widthDp, heightDp, false);
    }

    /** The address to load: a protocol-relative address ("//host/...") gets https. */
    public static String getImageUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url == null ? "" : url;
    }
}
