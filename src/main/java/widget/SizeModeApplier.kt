/*
 * Each applier sets the header button's visibility on the given RemoteViews from its fixed mode.
 * DefaultSizeModeApplier delegates to a Narrow applier, so widgets with an unknown saved mode hide
 * the button, and GONE frees its layout space.
 */
package widget

import android.view.View
import android.widget.RemoteViews

import ru.yandex.genregames.match3.R

/** Shows the header button in the wide mode and hides it in the narrow one. */
class SizeModeApplier(private val sizeMode: SizeMode) : (RemoteViews) -> Unit {
    override fun invoke(views: RemoteViews) {
        views.setViewVisibility(
            R.id.my_games_widget_header_button,
            if (sizeMode == SizeMode.Wide) View.VISIBLE else View.GONE
        )
    }
}

/** The mode of a widget whose saved mode is unknown. */
object DefaultSizeModeApplier : (RemoteViews) -> Unit by SizeModeApplier(SizeMode.Narrow)
