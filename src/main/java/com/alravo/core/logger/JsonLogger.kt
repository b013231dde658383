/*
 * Logs a Gson JsonObject pretty-printed, at debug level, under the shared P2P tag.
 */
package com.alravo.core.logger

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

class JsonLogger {
    fun json(json: JsonObject) {
        Log.d(Logger.TAG, GsonBuilder().setPrettyPrinting().create().toJson(json))
    }
}
