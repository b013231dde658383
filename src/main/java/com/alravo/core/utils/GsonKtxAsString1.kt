/*
 * When invoked, returns the element as a String, or null for a null element.
 */
package com.alravo.core.utils

import com.google.gson.JsonElement

internal class GsonKtxAsString1(
    private val element: JsonElement?
) : (() -> String?) {
    override fun invoke(): String? {
        return element?.asString
    }
}
