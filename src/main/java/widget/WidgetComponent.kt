/*
 * Creates one Analytics object per component. It forwards events to the static YandexMetrica
 * reporter and log lines to android.util.Log at info, warning and error levels. reportEvent and
 * sendEvent make the same call.
 */
package widget

import android.util.Log

import com.yandex.metrica.YandexMetrica

/**
 * What the widget reports to: analytics events and the log.
 */
class WidgetComponent {
    val analytics = Analytics()

    class Analytics {
        fun reportEvent(name: String, attributes: Map<String, Any>) = YandexMetrica.reportEvent(name, attributes)

        fun reportPlainEvent(name: String) = YandexMetrica.reportEvent(name)

        fun sendEvent(name: String, attributes: Map<String, Any>) = YandexMetrica.reportEvent(name, attributes)

        fun log(tag: String, message: String) = Log.i(tag, message)

        fun warn(tag: String, message: String) = Log.w(tag, message)

        fun error(tag: String, message: String, throwable: Throwable) = Log.e(tag, message, throwable)
    }
}
