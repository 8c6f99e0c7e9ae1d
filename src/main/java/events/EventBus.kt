/*
 * Subscribers sit in a copy-on-write list, so each post iterates a snapshot: a subscribe during a
 * post takes effect from the next post. A subscriber that throws stops delivery to later ones.
 */
package events

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands every posted event to every subscriber, on the poster's thread.
 */
class EventBus {
    interface Event

    private val subscribers = CopyOnWriteArrayList<(Event) -> Unit>()

    fun subscribe(subscriber: (Event) -> Unit) {
        subscribers.add(subscriber)
    }

    fun post(event: Event) {
        subscribers.forEach { it(event) }
    }
}
