/*
 * Stores one instance per Class key in a concurrent map. inject returns a Lazy, so an unregistered
 * type fails with NoSuchElementException at first read, not when inject is called.
 */
package di

import java.util.concurrent.ConcurrentHashMap

/**
 * Holds one instance per type, registered by the start and handed out lazily.
 */
object Injector {
    private val instances = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> register(type: Class<T>, instance: T) {
        // Replaces any instance already registered for the type. Lazy values that were already
        // read keep the earlier one.
        instances[type] = instance
    }

    /** The instance registered for the type when the value is first read. */
    fun <T : Any> inject(type: Class<T>): Lazy<T> = lazy { type.cast(instances.getValue(type))!! }
}
