/*
 * Converts a string-keyed map into a Gson JsonObject through the shared Gson instance.
 */
package com.alravo.core.utils

import com.google.gson.JsonObject

fun Map<String, Any>.toJsonObject(): JsonObject = GsonUtils.gson.toJsonTree(this).asJsonObject
