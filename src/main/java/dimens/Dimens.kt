package dimens

import android.content.res.Resources

import kotlin.math.roundToInt

/** Dips to pixels at the display's density. */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).roundToInt()
