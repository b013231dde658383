/*
 * When invoked, returns the element as an Int, or null for a null element.
 */
package com.alravo.core.utils

import com.google.gson.JsonElement

internal class GsonKtxAsInt1(
    private val element: JsonElement?
) : (() -> Int?) {
    override fun invoke(): Int? {
        return element?.asInt
    }
}
