/*
 * Narrow has ordinal 0 and Wide has ordinal 1.
 */
package widget

/** The widget's layout mode. Its ordinal is saved per widget, so the order stays. */
enum class SizeMode {
    Narrow,
    Wide
}
