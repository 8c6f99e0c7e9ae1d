/*
 * Draws the source through a clamped bitmap shader into a new ARGB_8888 bitmap of the same size,
 * rounding the corners. It then recycles the source, as Picasso expects of a transformation that
 * returns a new bitmap.
 */
package widget

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.squareup.picasso.Transformation

import dimens.dp

/** Rounds a game icon's corners by 8 dp, as the placeholder's. */
class IconTransformation : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val rounded = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val radius = 8.dp.toFloat()
        Canvas(rounded).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
        source.recycle()
        return rounded
    }

    /**
     * The key includes the radius in pixels, so cached results differ by density. For example, at
     * density 2.0 the key is "rounded_corners_16".
     */
    override fun key() = "rounded_corners_${8.dp}"
}
