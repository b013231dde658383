/*
 * When invoked, returns the element as a Boolean, or null for a null element.
 */
package com.alravo.core.utils

import com.google.gson.JsonElement

internal class GsonKtxAsBoolean1(
    private val element: JsonElement?
) : (() -> Boolean?) {
    override fun invoke(): Boolean? {
        return element?.asBoolean
    }
}
