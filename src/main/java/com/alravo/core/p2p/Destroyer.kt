/*
 * A single destroy() hook for objects that need explicit teardown.
 */
package com.alravo.core.p2p

interface Destroyer {
    fun destroy()
}
