package app.util

import android.content.Context
import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.bean.CoversBean

/**
 * Shows list and banner images in Fresco views, with a colour placeholder until they load.
 */
object ImageLoader {

    /** The first cover's image (its middle size when it has sizes). */
    @JvmStatic
    fun loadImage(view: SimpleDraweeView?, covers: List<CoversBean>?, @ColorRes placeholder: Int) {
        val cover = covers?.firstOrNull()
        loadImage(view, cover?.images?.m ?: cover?.image, placeholder)
    }

    @JvmStatic
    fun loadImage(view: SimpleDraweeView?, url: String?, @ColorRes placeholder: Int) {
        if (view == null) return
        view.hierarchy.setPlaceholderImage(placeholder)
        view.setImageURI(url)
    }

    @JvmStatic
    fun loadImages(view: SimpleDraweeView?, covers: List<CoversBean>?, @ColorRes placeholder: Int) {
        loadImage(view, covers, placeholder)
    }

    /** A banner shows its first cover at full size. */
    @JvmStatic
    fun showBannerImage(view: SimpleDraweeView, covers: List<CoversBean>?, @ColorRes placeholder: Int) {
        val cover = covers?.firstOrNull()
        loadImage(view, cover?.image ?: cover?.images?.b, placeholder)
    }

    /** With a drawable while it loads and another if it fails. */
    @JvmStatic
    fun load(context: Context, view: SimpleDraweeView, url: String?, @DrawableRes placeholderId: Int, @DrawableRes errorId: Int) {
        view.hierarchy.setPlaceholderImage(placeholderId)
        view.hierarchy.setFailureImage(errorId)
        view.setImageURI(url)
    }

    /** A blurred copy of the image (a box blur of the given radius), for backgrounds. */
    @JvmStatic
    fun loadBlur(view: SimpleDraweeView, url: String, radius: Int, context: Context) {
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setPostprocessor(IterativeBoxBlurPostProcessor(radius))
            .build()
        view.controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setOldController(view.controller)
            .build()
    }

    /** A controller that decodes the image at width x height pixels. */
    @JvmStatic
    fun buildController(context: Context, url: String, width: Int, height: Int, autoPlay: Boolean): DraweeController {
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setResizeOptions(ResizeOptions(width, height))
            .build()
        return Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setAutoPlayAnimations(autoPlay)
            .build()
    }
}
