/*
 * Holds one shared Gson instance; fromJsonArray converts every element with it, and a null array
 * gives an empty list.
 */
package com.alravo.core.utils

import com.google.gson.Gson
import com.google.gson.JsonArray

object GsonUtils {
    val gson = Gson()

    fun <T> fromJsonArray(array: JsonArray?, cls: Class<T>): List<T> = array?.map { gson.fromJson(it, cls) } ?: emptyList()
}
