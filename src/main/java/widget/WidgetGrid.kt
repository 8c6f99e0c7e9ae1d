/*
 * Lists the six (icon, title) view-id pairs of the widget's game grid in slot order, so slot n is
 * filled from the n-th pair and any slot past the shown games can be hidden.
 */
package widget

import ru.yandex.genregames.match3.R

object WidgetGrid {
    /** The (icon, title) view ids of the widget's game slots, in order. */
    val mainGridSlots = listOf(
        R.id.my_games_widget_game_1_icon to R.id.my_games_widget_game_1_title,
        R.id.my_games_widget_game_2_icon to R.id.my_games_widget_game_2_title,
        R.id.my_games_widget_game_3_icon to R.id.my_games_widget_game_3_title,
        R.id.my_games_widget_game_4_icon to R.id.my_games_widget_game_4_title,
        R.id.my_games_widget_game_5_icon to R.id.my_games_widget_game_5_title,
        R.id.my_games_widget_game_6_icon to R.id.my_games_widget_game_6_title
    )
}
