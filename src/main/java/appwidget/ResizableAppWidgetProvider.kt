/*
 * Supplies a default size for widgets whose options hold no size yet, and passes every update and
 * options change on to the subclass's two abstract hooks. onUpdate reads each widget's options
 * from the manager. When the width is missing, it adds a minimum width and height computed from
 * cell counts kept in integer resources, then calls onWidgetUpdate with that bundle. Options
 * changes reach onWidgetOptionsChanged unchanged.
 */
package appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle

/**
 * A widget provider that hands each widget its size options. A fresh widget, whose options hold no
 * size yet, gets the size of the given numbers of home-screen cells.
 */
abstract class ResizableAppWidgetProvider(
    private val cellsWidthRes: Int,
    private val cellsHeightRes: Int
) : AppWidgetProvider() {

    abstract fun onWidgetUpdate(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, bundle: Bundle?
    )

    abstract fun onWidgetOptionsChanged(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle
    )

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
            // Only the width key decides. A bundle that already holds a width is passed on as it
            // is, even if it has no height.
            if (!options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)) {
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, cellsToDips(context, cellsWidthRes))
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, cellsToDips(context, cellsHeightRes))
            }
            onWidgetUpdate(context, appWidgetManager, appWidgetId, options)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle
    ) {
        onWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    /**
     * Reads the resource as a cell count and gives 70 dp per cell minus 30. For example, 4 cells
     * give 70 * 4 - 30 = 250 and 1 cell gives 40.
     */
    private fun cellsToDips(context: Context, cellsRes: Int) =
        70 * context.resources.getInteger(cellsRes) - 30
}
