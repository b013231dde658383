/*
 * When invoked, returns the element as a Long, or null for a null element.
 */
package com.alravo.core.utils

import com.google.gson.JsonElement

internal class GsonKtxAsLong1(
    private val element: JsonElement?
) : (() -> Long?) {
    override fun invoke(): Long? {
        return element?.asLong
    }
}
