/*
 * All the typed readers go through one lookup that treats an absent key and JSON null alike, so
 * for {"n": null} getInt gives 0 and getString gives null. A value of the wrong kind still throws
 * from Gson, for example getJsonArray on a string or getInt on "abc".
 */
package com.alravo.core.utils

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** Reads a field of a message, or null / 0 / false when it is missing or null. */
object JsonUtils {
    private fun field(json: JsonObject, key: String): JsonElement? = json.get(key)?.takeUnless { it.isJsonNull }

    fun getString(json: JsonObject, key: String): String? = field(json, key)?.asString

    fun getLong(json: JsonObject, key: String): Long = field(json, key)?.asLong ?: 0L

    fun getInt(json: JsonObject, key: String): Int = field(json, key)?.asInt ?: 0

    fun getBoolean(json: JsonObject, key: String): Boolean = field(json, key)?.asBoolean ?: false

    fun getJsonArray(json: JsonObject, key: String): JsonArray? = field(json, key)?.asJsonArray

    fun toJson(map: Map<String, Any?>): String? = GsonUtils.gson.toJson(map)
}
