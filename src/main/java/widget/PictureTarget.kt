/*
 * Registers itself with its task on construction, so the task holds a strong reference before
 * Picasso gets the target. It forwards each success or failure to the task with its URL and
 * ignores onPrepareLoad. The task keeps only the callback passed by the first target.
 */
package widget

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/** Reports the load of one picture into its task. */
class PictureTarget(
    private val task: PicturesLoadingTask,
    private val url: String,
    onPicturesLoaded: (Map<String, PictureLoadingResult>) -> Unit
) : Target {
    init {
        task.keep(this, onPicturesLoaded)
    }

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) = task.onLoaded(url, bitmap)

    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) = task.onFailed(url, e)

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) = Unit
}
