/*
 * Stand-alone extension helpers for random ranges, cache directories, Base64 text, stack traces,
 * timer tasks, quiet closing, host/port checks, repeating-key XOR and trimming URL strings; they
 * share no state.
 */
package com.alravo.core.utils

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import java.io.Closeable
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.Charset
import java.util.TimerTask
import kotlin.random.Random

/**
 * Random.nextInt excludes its upper bound, so adding one makes the range inclusive: 1..6 yields 1
 * through 6.
 */
val IntRange.randomInRange: Int
    get() = Random.nextInt(first, last + 1)

fun Context.getOrCreateCacheDir(uniqueName: String): File {
    // External cache is used when external storage is mounted or built in, otherwise internal
    // cache; the result is cachePath/p2p/uniqueName, created if absent.
    val cachePath: String =
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            || !Environment.isExternalStorageRemovable()
        ) externalCacheDir!!.path else cacheDir.path
    val file = File(cachePath + File.separator + "p2p" + File.separator + uniqueName)
    if (!file.exists()) {
        file.mkdirs()
    }
    return file
}

fun String.decodeBase64(): String = String(Base64.decode(this, Base64.DEFAULT), Charset.forName("UTF-8"))

fun Throwable.stackTraceToString(): String = StringWriter().also { printStackTrace(PrintWriter(it)) }.toString()

fun toTimerTask(action: () -> Unit) = object : TimerTask() {
    override fun run() = action.invoke()
}

/**
 * A null receiver does nothing; runtime exceptions from close propagate, while checked ones such
 * as IOException are swallowed.
 */
fun Closeable?.closeQuietly() {
    if (this != null) {
        try {
            close()
        } catch (rethrown: RuntimeException) {
            throw rethrown
        } catch (ignored: Exception) {
        }
    }
}

fun String.isInvalidPort(port: Int): Boolean {
    if (TextUtils.isEmpty(this)) return true

    // Empty host counts as invalid regardless of port; accepted ports are 0..65535.
    return port < 0 || port > 65535
}

fun xorBytes(data: ByteArray?, key: ByteArray): ByteArray? {
    // 如果输入数据或key为空，或长度为0，直接返回输入的数据
    if (data == null || data.isEmpty() || key.isEmpty()) return data
    val result = ByteArray(data.size)
    for (i in data.indices) {
        // The key repeats cyclically: with a 2-byte key, data bytes 0, 1, 2 use key bytes 0, 1, 0.
        result[i] = (data[i].toInt() xor key[i % key.size].toInt()).toByte()
    }
    return result
}

/**
 * "a/b?x=1" gives "a/b"; a string without '?' comes back whole.
 */
fun String.beforeQuestionMark() = this.split("\\?".toRegex()).let { it[0] }

fun String.toUrlWithoutQuery(): String {
    return try {
        val url = URL(this)
        // Rebuilt from protocol, host and path only, so query and fragment are left out.
        URL(url.protocol, url.host, url.path).toString()
    } catch (e: MalformedURLException) {
        e.printStackTrace()
        this // Return the original URL if it's malformed
    }
}

fun stripWsSchemeAndPath(u: String?): String {
    if (u == null) return ""
    var result = u
    if (result.startsWith("wss://")) {
        result = result.replace("wss://", "")
    } else if (result.startsWith("ws://")) {
        result = result.replace("ws://", "")
    }
    if (result.contains("/")) {
        val length = result.indexOf("/")
        result = result.substring(0, length)
    }
    return result
}
