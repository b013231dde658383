/*
 * When invoked, returns the element as a Float, or null for a null element.
 */
package com.alravo.core.utils

import com.google.gson.JsonElement

internal class GsonKtxAsFloat1(
    private val element: JsonElement?
) : (() -> Float?) {
    override fun invoke(): Float? {
        return element?.asFloat
    }
}
