/*
 * Fresco controller listener that, only while enabled is true, logs a load failure or the final
 * image's width and height under one tag; the other callbacks do nothing.
 */
package g.r.a.playback

import android.graphics.drawable.Animatable
import com.ixrorel.basic.log.Log
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo

class FrescoLogListener(
    var enabled: Boolean = false
) : ControllerListener<ImageInfo> {

    override fun onSubmit(id: String?, callerContext: Any?) {
    }

    override fun onFailure(id: String?, throwable: Throwable?) {
        if (enabled) {
            Log.d("HealthFresco", "$throwable")
        }
    }

    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        if (enabled) {
            // With a null imageInfo both sizes print as null.
            Log.d("HealthFresco", "${imageInfo?.width} --- ${imageInfo?.height}")
        }
    }

    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
    }

    override fun onRelease(id: String?) {
    }

    override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
    }
}
