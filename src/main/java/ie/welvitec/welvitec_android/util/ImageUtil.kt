/*
 * Loads an image URL into an ImageView with Glide, tied to the view's lifecycle.
 */
package ie.welvitec.welvitec_android.util

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageUtil {
    @JvmStatic
    fun loadUrlImage(url: String, view: ImageView) {
        Glide.with(view).load(url).into(view)
    }

    @JvmStatic
    fun loadUrlImage(url: String, view: ImageView, width: Int, height: Int) {
        // override makes Glide decode the image at width × height pixels instead of the view's own
        // size.
        Glide.with(view).load(url).override(width, height).into(view)
    }
}
