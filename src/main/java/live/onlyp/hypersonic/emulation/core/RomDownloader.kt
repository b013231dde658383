/*
 * Downloads ROM files over HTTP into an app-private roms folder and keeps them as a cache,
 * described by a JSON index of CachedRomInfo records. downloadRom returns a cold Flow running on
 * the IO dispatcher. It answers from the index when the file is still on disk; otherwise it
 * streams the body into a .part file, renames it into place, then updates the index and evicts old
 * entries. Every read and rewrite of the index runs under one lock shared by all instances in the
 * process, so listing, stats, removal and clearing see a consistent index.
 */
package live.onlyp.hypersonic.emulation.core

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import live.onlyp.hypersonic.emulation.feed.models.GameItem
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads ROMs into filesDir/roms and keeps them, with an index on disk (roms/index.json) keyed by
 * ROM address, so that every instance sees the same cache.
 */
class RomDownloader(context: Context) {

    companion object {
        private const val ROMS_DIR = "roms"
        private const val INDEX_FILE = "index.json"
        /**
         * The lock lives in the companion, so every RomDownloader in the process serialises index
         * access through the same monitor.
         */
        private val lock = Any()
    }

    sealed class DownloadState {
        data class Checking(val message: String) : DownloadState()
        data class Downloading(val progress: Float, val downloaded: Long, val total: Long) : DownloadState()
        data class Success(val file: File, val fromCache: Boolean) : DownloadState()
        data class Error(val message: String) : DownloadState()
    }

    /**
     * Sizes use binary units; for example, 1572864 bytes gives totalSizeMB 1.5.
     */
    data class CacheStats(val totalSize: Long, val fileCount: Int, val maxSize: Long, val usagePercent: Float) {
        val totalSizeMB: Float get() = totalSize / (1024f * 1024f)
        val totalSizeGB: Float get() = totalSize / (1024f * 1024f * 1024f)
    }

    data class CachedRomInfo(
        val romUrl: String,
        val gameTitle: String,
        val platformType: String,
        val coverUrl: String,
        val fileSize: Long,
        val downloadedAt: Long,
        val fileName: String
    )

    private val romsDir = File(context.filesDir, ROMS_DIR).apply { mkdirs() }
    private val indexFile = File(romsDir, INDEX_FILE)
    private val gson = Gson()
    /**
     * Long.MAX_VALUE means no limit: evict then never deletes anything, and getCacheStats reports
     * 0 percent.
     */
    private var maxCacheSize = Long.MAX_VALUE
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .build()

    fun downloadRom(game: GameItem): Flow<DownloadState> = flow {
        emit(DownloadState.Checking("Verificando ROM..."))
        // A cache hit needs both an index entry and the file still on disk. On a hit the Flow ends
        // after one Success with fromCache true and makes no network call.
        val cached = cachedFile(game.romUrl)
        if (cached != null) {
            emit(DownloadState.Success(cached, true))
            return@flow
        }
        try {
            val file = File(romsDir, fileNameFor(game.romUrl))
            // The body goes to a .part file and is renamed only after it has been read in full, so
            // an interrupted download never sits under the final name the index points to.
            val temp = File(romsDir, file.name + ".part")
            client.newCall(Request.Builder().url(game.romUrl).build()).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
                val body = response.body ?: throw IllegalStateException("Resposta vazia")
                // contentLength is -1 when the server sends no length; then no Downloading states
                // are emitted, only the final Success.
                val total = body.contentLength()
                var downloaded = 0L
                body.byteStream().use { input ->
                    temp.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            downloaded += n
                            // Progress is a fraction from 0 to 1, emitted once per read; for
                            // example, 32768 of 131072 bytes gives 0.25.
                            if (total > 0) emit(DownloadState.Downloading(downloaded.toFloat() / total, downloaded, total))
                        }
                    }
                }
            }
            if (!temp.renameTo(file)) throw IllegalStateException("Falha ao salvar a ROM")
            // Any older entry for the same address is dropped first, so each ROM address appears
            // at most once in the index.
            synchronized(lock) {
                val entries = readIndex().filter { it.romUrl != game.romUrl }.toMutableList()
                entries.add(CachedRomInfo(game.romUrl, game.displayTitle, game.platformType, game.coverUrl,
                    file.length(), System.currentTimeMillis(), file.name))
                // Eviction runs before the write, so the saved index never lists a file that was
                // just deleted.
                evict(entries, game.romUrl)
                writeIndex(entries)
            }
            emit(DownloadState.Success(file, false))
        } catch (e: Exception) {
            // Any failure, including a non-2xx status reported as "HTTP <code>", ends the Flow
            // with one Error state instead of throwing to the collector.
            emit(DownloadState.Error("Falha ao baixar a ROM: ${e.message}"))
        }
    }.flowOn(Dispatchers.IO)

    /** Drops the oldest entries (other than the one just added) while the cache is over its limit. */
    private fun evict(entries: MutableList<CachedRomInfo>, keep: String) {
        // Entries are visited oldest first and the total is recomputed at each step. Example with
        // limit 100 and sizes 60 (oldest), 30 and 50 (new): 140 is over the limit, so the 60 goes;
        // 80 then fits and the loop stops. The new entry is skipped, so it stays even when it
        // alone exceeds the limit.
        for (old in entries.sortedBy { it.downloadedAt }) {
            if (entries.sumOf { it.fileSize } <= maxCacheSize) break
            if (old.romUrl == keep) continue
            File(romsDir, old.fileName).delete()
            entries.remove(old)
        }
    }

    private fun fileNameFor(romUrl: String): String {
        // The name is the 32-character lowercase MD5 hex of the address, plus the extension of its
        // last path segment with the query cut off. For example, ".../sonic.md?x=1" keeps "md",
        // while ".../download" gets no extension.
        val md5 = MessageDigest.getInstance("MD5").digest(romUrl.toByteArray())
            .joinToString("") { "%02x".format(it) }
        val ext = romUrl.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
        return if (ext.isEmpty()) md5 else "$md5.$ext"
    }

    private fun cachedFile(romUrl: String): File? = synchronized(lock) {
        readIndex().firstOrNull { it.romUrl == romUrl }?.let { File(romsDir, it.fileName) }?.takeIf { it.isFile }
    }

    /**
     * A missing or unparsable index reads as an empty list, so the cache then looks empty to every
     * caller.
     */
    private fun readIndex(): List<CachedRomInfo> = try {
        if (!indexFile.isFile) emptyList()
        else gson.fromJson(indexFile.readText(), object : TypeToken<List<CachedRomInfo>>() {}.type) ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }

    private fun writeIndex(entries: List<CachedRomInfo>) = indexFile.writeText(gson.toJson(entries))

    fun getCachedGames(): List<CachedRomInfo> = synchronized(lock) {
        // Entries whose files are gone are hidden here but remain in the index file; the newest
        // downloads come first.
        readIndex().filter { File(romsDir, it.fileName).isFile }.sortedByDescending { it.downloadedAt }
    }

    fun getCacheStats(): CacheStats {
        val games = getCachedGames()
        val total = games.sumOf { it.fileSize }
        val percent = if (maxCacheSize == Long.MAX_VALUE) 0f else total * 100f / maxCacheSize
        return CacheStats(total, games.size, maxCacheSize, percent)
    }

    fun isRomCached(romUrl: String): Boolean = cachedFile(romUrl) != null

    /**
     * Returns false when the address has no entry. Otherwise the index is rewritten without the
     * entry, whatever the delete returned.
     */
    fun removeFromCache(romUrl: String): Boolean = synchronized(lock) {
        val entries = readIndex()
        val entry = entries.firstOrNull { it.romUrl == romUrl } ?: return false
        File(romsDir, entry.fileName).delete()
        writeIndex(entries - entry)
        true
    }

    /**
     * Deletes exactly the files the index lists, then writes an empty index.
     */
    fun clearCache() = synchronized(lock) {
        readIndex().forEach { File(romsDir, it.fileName).delete() }
        writeIndex(emptyList())
    }

    /**
     * The new limit takes effect only when evict next runs after a completed download; existing
     * entries are not trimmed here.
     */
    fun setMaxCacheSize(bytes: Long) {
        maxCacheSize = bytes
    }
}
