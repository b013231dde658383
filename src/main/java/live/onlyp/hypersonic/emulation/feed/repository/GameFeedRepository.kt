/*
 * Fetches a JSON game catalog with OkHttp, parses it with Gson and caches it in one file under the
 * app cache directory, which counts as valid for six hours. loadFeed reports progress as a Flow of
 * FeedState values. It tries the cache first, then the network, and falls back to the cache when
 * the network fails. loadFromNetwork is the shared fetch path for loadFeed, getAvailablePlatforms
 * and getGamesByPlatform. Only loadFeed filters the result through PlatformCoreMapper and writes
 * the cache. downloadRom streams a ROM into a temporary file, then renames it to a name built from
 * the game's title and extension, inside the cache directory.
 */
package live.onlyp.hypersonic.emulation.feed.repository

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import live.onlyp.hypersonic.emulation.feed.mapper.PlatformCoreMapper
import live.onlyp.hypersonic.emulation.feed.models.GameFeedResponse
import live.onlyp.hypersonic.emulation.feed.models.GameItem
import okhttp3.OkHttpClient
import okhttp3.Request

class GameFeedRepository(
    private val context: Context,
    private val feedUrl: String = "http://cdn.example/api-app-updated.json"
) {
    private val gson = Gson()
    private val mapper = PlatformCoreMapper(context)
    private val cacheDir = context.cacheDir
    /**
     * saveToCache writes this file, loadFromCache reads it and clearCache deletes it. Expiry is
     * measured from its last-modified time, so each save restarts the six-hour window.
     */
    private val cacheFile = File(cacheDir, CACHE_FILE)
    
    /**
     * Every call made through this client, for both the feed and ROM downloads, passes through
     * this interceptor, which sets the User-Agent and Accept headers on the request before it is
     * sent.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
                .header("User-Agent", "LibretroDroid-Feed/1.0")
                .header("Accept", "application/json")
                .build()
            chain.proceed(request)
        }
        .build()

    /**
     * States that loadFeed emits to its collector. Error carries a user-facing message and a retry
     * flag.
     */
    sealed class FeedState {
        object Loading : FeedState()
        data class Success(
            val feed: GameFeedResponse,
            val fromCache: Boolean = false
        ) : FeedState()
        data class Error(
            val message: String,
            val canRetry: Boolean = true
        ) : FeedState()
        object Empty : FeedState()
    }

    /**
     * The collector always receives Loading first. Without forceRefresh, a valid cache yields
     * Success(fromCache = true) right away, and a second Success(fromCache = false) follows when
     * the network answers. forceRefresh skips only that first cache read: the fallback read after
     * a network failure still happens.
     */
    fun loadFeed(forceRefresh: Boolean = false): Flow<FeedState> = flow {
        emit(FeedState.Loading)
        
        if (!forceRefresh) {
            val cachedFeed = loadFromCache()
            if (cachedFeed != null) {
                emit(FeedState.Success(cachedFeed, fromCache = true))
                Log.d(TAG, "Feed carregado do cache")
            }
        }

        // The try expression evaluates to the filtered network feed, or to null once the catch has
        // already emitted either the cached feed or an Error.
        val filteredFeed = try {
            val freshFeed = loadFromNetwork()
            // Keep only supported games and drop categories left empty
            freshFeed.copy(
                categories = freshFeed.categories.map { category ->
                    category.copy(
                        games = mapper.filterSupportedGames(category.games)
                    )
                }.filter { it.games.isNotEmpty() }
            )
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao carregar feed: ${e.message}", e)
            
            val cachedFeed = loadFromCache()
            if (cachedFeed != null) {
                emit(FeedState.Success(cachedFeed, fromCache = true))
            } else {
                emit(FeedState.Error(
                    message = "Falha ao carregar: ${e.message ?: "Erro desconhecido"}",
                    canRetry = true
                ))
            }
            // Null tells the step below to neither save nor emit, since a state was already sent.
            null
        }

        if (filteredFeed != null) {
            // The cache stores the filtered feed, so later cache reads already hold supported
            // games only.
            saveToCache(filteredFeed)
            emit(FeedState.Success(filteredFeed, fromCache = false))
            Log.d(TAG, "Feed carregado da rede: ${filteredFeed.categories.size} categorias")
        }
    }

    /**
     * Returns null when the file is missing, expired, unreadable or not parseable, so callers
     * treat every cache problem alike.
     */
    private fun loadFromCache(): GameFeedResponse? {
        return try {
            if (!cacheFile.exists()) return null

            val cacheAge = System.currentTimeMillis() - cacheFile.lastModified()
            // The limit is 6 * 3600 * 1000 = 21,600,000 ms. A file saved seven hours ago is
            // rejected.
            if (cacheAge > CACHE_DURATION_HOURS * 3600 * 1000L) {
                Log.d(TAG, "Cache expirado ($cacheAge ms)")
                return null
            }

            val json = cacheFile.readText()
            gson.fromJson(json, GameFeedResponse::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The blocking execute call runs on the IO dispatcher. The method throws on a non-2xx status
     * or an absent body and returns the raw, unfiltered feed.
     */
    private suspend fun loadFromNetwork(): GameFeedResponse = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(feedUrl)
            .build()

        val response = okHttpClient.newCall(request).execute()

        // The response is closed before throwing so that its connection is released.
        if (!response.isSuccessful) {
            response.close()
            throw IllegalStateException("HTTP ${response.code}")
        }

        val json = response.body?.string()
            ?: throw IllegalStateException("Resposta vazia")

        gson.fromJson(json, GameFeedResponse::class.java)
    }

    private fun saveToCache(feed: GameFeedResponse) {
        try {
            val json = gson.toJson(feed)
            cacheFile.writeText(json)
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao salvar cache", e)
        }
    }

    fun clearCache() {
        cacheFile.delete()
    }

    suspend fun downloadRom(
        game: GameItem,
        onProgress: (Float) -> Unit
    ): File = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(game.romUrl)
            .header("User-Agent", "LibretroDroid/2.0")
            .build()
            
        val response = okHttpClient.newCall(request).execute()
        
        response.use {
            if (!response.isSuccessful) {
                throw IllegalStateException("HTTP ${response.code}: ${response.message}")
            }
            
            val contentLength = response.body?.contentLength() ?: -1L
            // The temporary file sits in the same directory as the final name, so the later
            // renameTo only moves the file within cacheDir.
            val tempFile = File.createTempFile("rom_", ".tmp", cacheDir)
            
            response.body?.byteStream()?.use { input ->
                FileOutputStream(tempFile).use { output ->
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    var totalBytesRead = 0L
                    
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                        totalBytesRead += bytesRead
                        
                        // With an unknown length (-1) no progress is reported. For example, with a
                        // length of 16384, the first 8192-byte read reports 0.5.
                        if (contentLength > 0) {
                            onProgress(totalBytesRead.toFloat() / contentLength)
                        }
                    }
                }
            }
            
            // The file name comes from feed data, so it is checked to resolve inside cacheDir
            // before the rename. On any failure the temporary file is deleted.
            val finalFile = File(cacheDir, "${game.displayTitle}.${game.fileExtension}")
            if (!isInsideCacheDir(finalFile)) {
                tempFile.delete()
                throw IllegalStateException("Nome de arquivo inválido: ${finalFile.name}")
            }
            if (!tempFile.renameTo(finalFile)) {
                tempFile.delete()
                throw IllegalStateException("Falha ao mover arquivo: ${finalFile.name}")
            }
            return@withContext finalFile
        }
    }

    /**
     * Both paths are canonicalised, so a title like "../x" resolves outside the directory and
     * fails. Appending the separator also rejects a sibling such as "cache2" when the base is
     * "cache".
     */
    private fun isInsideCacheDir(file: File): Boolean {
        val basePath = cacheDir.canonicalPath
        val filePath = file.canonicalPath
        return filePath.startsWith(basePath + File.separator)
    }

    /**
     * Fetches the feed fresh, without using or updating the cache, and returns each platform type
     * once if the mapper supports it. Any failure gives an empty list.
     */
    suspend fun getAvailablePlatforms(): List<String> {
        return try {
            val feed = loadFromNetwork()
            feed.categories
                .flatMap { it.games }
                .map { it.platformType }
                .distinct()
                .filter { mapper.isPlatformSupported(it) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Matching is exact string equality. Each matched game has its coreName set in place from the
     * mapper, and any failure yields an empty list.
     */
    suspend fun getGamesByPlatform(platformType: String): List<GameItem> {
        return try {
            val feed = loadFromNetwork()
            feed.categories
                .flatMap { it.games }
                .filter { it.platformType == platformType }
                .onEach { game ->
                    game.coreName = mapper.getCoreForPlatform(game.platformType)
                }
        } catch (e: Exception) {
            emptyList()
        }
    }

    companion object {
        private const val TAG = "GameFeedRepo"
        private const val CACHE_FILE = "feed_cache.json"
        private val CACHE_DURATION_HOURS = 6
    }
}
