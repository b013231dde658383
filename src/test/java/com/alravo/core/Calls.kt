package com.alravo.core

import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/** Records listener calls by method name; [of] implements any listener interface, [on] reacting to each call. */
class Calls {
    private val events = CopyOnWriteArrayList<Pair<String, Array<Any?>>>()

    fun add(name: String, vararg args: Any?) {
        events.add(name to arrayOf(*args))
    }

    inline fun <reified T> of(noinline on: (String, Array<Any?>) -> Unit = { _, _ -> }): T = of(T::class.java, on)

    fun <T> of(type: Class<T>, on: (String, Array<Any?>) -> Unit): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, m, a ->
            when (m.name) {
                "equals" -> proxy === a[0]
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> type.simpleName
                else -> null.also { on(m.name, a ?: emptyArray()); add(m.name, *(a ?: emptyArray())) }
            }
        })

    /** The arguments of the next call of [name] (each call is taken once). */
    fun await(name: String): Array<Any?> = until { events.firstOrNull { it.first == name } }.also { events.remove(it) }.second
}

/** Waits up to 10 s for [get] to give non-null, running the main looper's due tasks meanwhile. */
fun <T : Any> until(get: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        ShadowLooper.idleMainLooper()
        get()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(5)
    }
}

fun bytes(n: Int) = ByteArray(n) { (it * 31 % 251).toByte() }
