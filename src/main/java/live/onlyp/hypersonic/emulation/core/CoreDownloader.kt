/*
 * Fetches prebuilt emulator core libraries for the device's processor family and keeps them in a
 * private cores folder. getCore is the entry point: it returns a cold flow that checks the cache
 * through getCachedCore, looks up candidate archive names in CORE_FILES, and hands each URL built
 * from getBaseUrl to downloadAndExtract until one yields a file. downloadAndExtract saves the
 * response as a scratch zip and passes it to extractZip, which writes the library under the
 * requested name. All of them share coresDir, which the list, delete and clear helpers also work
 * on.
 */
package live.onlyp.hypersonic.emulation.core

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.OkHttpClient
import okhttp3.Request

class CoreDownloader(private val context: Context) {

    companion object {
        private const val TAG = "CoreDownloader"
        private const val ARM64_URL = "https://buildbot.libretro.com/nightly/android/latest/arm64-v8a"
        private const val ARM32_URL = "https://buildbot.libretro.com/nightly/android/latest/armeabi-v7a"
        private const val CORES_DIR = "cores"

        /**
         * Maps each library name as stored on disk to the archive names tried for it, in order.
         * Several keys reuse another core's archives, so the saved file may come from a different
         * build: asking for desmume_libretro_android.so fetches
         * desmume2015_libretro_android.so.zip first.
         */
        private val CORE_FILES = mapOf(
            "fceumm_libretro_android.so" to listOf("fceumm_libretro_android.so.zip"),
            "snes9x_libretro_android.so" to listOf("snes9x_libretro_android.so.zip"),
            "mgba_libretro_android.so" to listOf("mgba_libretro_android.so.zip"),
            "gambatte_libretro_android.so" to listOf("gambatte_libretro_android.so.zip"),

            // Sega Genesis / Mega Drive
            "genesis_plus_gx_libretro_android.so" to listOf("genesis_plus_gx_libretro_android.so.zip"),
            "genesis_plus_gx_wide_libretro_android.so" to listOf("genesis_plus_gx_wide_libretro_android.so.zip"),
            
            // Nintendo 64
            "parallel_n64_libretro_android.so" to listOf("parallel_n64_libretro_android.so.zip", "mupen64plus_next_gles2_libretro_android.so.zip", "mupen64plus_next_gles3_libretro_android.so.zip"),
            "mupen64plus_next_libretro_android.so" to listOf("mupen64plus_next_gles2_libretro_android.so.zip", "mupen64plus_next_gles3_libretro_android.so.zip"),
            "mupen64plus_next_gles2_libretro_android.so" to listOf("mupen64plus_next_gles2_libretro_android.so.zip", "mupen64plus_next_gles3_libretro_android.so.zip"),
            "mupen64plus_next_gles3_libretro_android.so" to listOf("mupen64plus_next_gles3_libretro_android.so.zip", "mupen64plus_next_gles2_libretro_android.so.zip"),

            // PlayStation (PSX)
            "pcsx_rearmed_libretro_android.so" to listOf("pcsx_rearmed_libretro_android.so.zip"),
            
            // PlayStation Portable (PSP)
            "ppsspp_libretro_android.so" to listOf("ppsspp_libretro_android.so.zip"),
            
            // Arcade
            "fbneo_libretro_android.so" to listOf("fbneo_libretro_android.so.zip"),
            "fbalpha2012_libretro_android.so" to listOf("fbalpha2012_libretro_android.so.zip"),
            "mame2003_plus_libretro_android.so" to listOf("mame2003_plus_libretro_android.so.zip"),
            "mame2010_libretro_android.so" to listOf("mame2010_libretro_android.so.zip"),
            
            // Atari / Others
            "stella_libretro_android.so" to listOf("stella_libretro_android.so.zip"),
            "gearsystem_libretro_android.so" to listOf("gearsystem_libretro_android.so.zip"),
            "picodrive_libretro_android.so" to listOf("picodrive_libretro_android.so.zip"),
            
            // Sega Saturn
            "yabause_libretro_android.so" to listOf("yabause_libretro_android.so.zip"),
            "kronos_libretro_android.so" to listOf("kronos_libretro_android.so.zip"),
            "mednafen_saturn_libretro_android.so" to listOf("mednafen_saturn_libretro_android.so.zip"),
            
            // Sega Dreamcast (Flycast)
            "flycast_libretro_android.so" to listOf("flycast_libretro_android.so.zip"),
            
            // Nintendo DS (NDS)
            "desmume_libretro_android.so" to listOf("desmume2015_libretro_android.so.zip", "desmume_libretro_android.so.zip"),
            "desmume2015_libretro_android.so" to listOf("desmume2015_libretro_android.so.zip", "desmume_libretro_android.so.zip"),
            "melonds_libretro_android.so" to listOf("melonds_libretro_android.so.zip"),
            
            // Other Systems
            "mednafen_pce_fast_libretro_android.so" to listOf("mednafen_pce_fast_libretro_android.so.zip"),
            "mednafen_wswan_libretro_android.so" to listOf("mednafen_wswan_libretro_android.so.zip"),
            "bluemsx_libretro_android.so" to listOf("bluemsx_libretro_android.so.zip"),
            "fmsx_libretro_android.so" to listOf("fmsx_libretro_android.so.zip"),
            "dosbox_pure_libretro_android.so" to listOf("dosbox_pure_libretro_android.so.zip")
        )
    }

    /**
     * Created once, at construction; every read, write and delete in this class resolves names
     * against this folder.
     */
    private val coresDir = File(context.filesDir, CORES_DIR).apply { if (!exists()) mkdirs() }
    /**
     * Connecting fails after 30 seconds, while each read may wait up to 300 seconds for data
     * before failing.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(300, TimeUnit.SECONDS)
        .build()

    /**
     * Each collection of getCore emits Idle, then one Success or Error.
     */
    sealed class DownloadState {
        object Idle : DownloadState()
        data class Downloading(val progress: Float) : DownloadState()
        data class Extracting(val msg: String) : DownloadState()
        data class Success(val file: File) : DownloadState()
        data class Error(val error: String) : DownloadState()
    }

    /**
     * A zero-length file counts as absent, so an empty leftover is fetched again rather than
     * returned.
     */
    fun getCachedCore(name: String): File? {
        val f = File(coresDir, name)
        return if (f.exists() && f.length() > 0) f else null
    }

    /**
     * Nothing runs until the flow is collected, and each collection repeats the cache check and
     * any download; flowOn moves the blocking network and file work onto the IO dispatcher.
     */
    fun getCore(coreName: String): Flow<DownloadState> = flow {
        emit(DownloadState.Idle)
        
        try {
            // Checa primeiro cache local
            val cached = getCachedCore(coreName)
            if (cached != null) {
                emit(DownloadState.Success(cached))
                return@flow
            }

            // Names outside CORE_FILES end here without any network request.
            val filenames = CORE_FILES[coreName]
            if (filenames == null) {
                emit(DownloadState.Error("Core não suportado"))
                return@flow
            }

            // Fallback de Nomes de Arquivo (Zip)
            val baseUrl = getBaseUrl()
            var downloadedFile: File? = null
            
            // Stops at the first archive that yields a library. A null from downloadAndExtract,
            // from a non-success status, no .so entry or a failed extraction, moves on to the next
            // name, but an exception from the request itself jumps to the catch below and skips
            // the remaining names.
            for (fileName in filenames) {
                val fullUrl = "$baseUrl/$fileName"
                Log.d(TAG, "Tentando: $fullUrl")
                
                downloadedFile = downloadAndExtract(fullUrl, coreName)
                if (downloadedFile != null) break
            }

            if (downloadedFile == null) {
                emit(DownloadState.Error("Falha em todos os fallbacks"))
            } else {
                emit(DownloadState.Success(downloadedFile))
            }
        } catch (e: Exception) {
            emit(DownloadState.Error(e.message ?: "Erro desconhecido"))
        }

    }.flowOn(Dispatchers.IO)

    private fun getBaseUrl(): String {
        val abis = Build.SUPPORTED_ABIS
        // Only the first, preferred ABI is checked, and anything not naming arm64 or aarch64
        // counts as 32-bit: armeabi-v7a, x86_64 and an empty ABI list all pick ARM32_URL.
        val isArm32 = (abis.firstOrNull() ?: "").let { !it.contains("arm64") && !it.contains("aarch64") }
        return if (isArm32) ARM32_URL else ARM64_URL
    }

    private fun downloadAndExtract(url: String, coreName: String): File? {
        // Download e extração síncronos; chamado na thread de IO do fluxo
        val request = Request.Builder().url(url).build()
        // use closes the response on every path, including the early return null for a non-success
        // status.
        return client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null

            // Every call writes the same scratch name, overwriting any earlier copy; it is deleted
            // after extraction whether or not a library was found.
            val tempZip = File(coresDir, "temp.zip")
            response.body?.byteStream()?.use { inp ->
                tempZip.outputStream().use { out ->
                    inp.copyTo(out)
                }
            }

            val result = extractZip(tempZip, coreName)
            tempZip.delete()
            result
        }
    }

    /**
     * Takes only the first entry whose name ends in .so and ignores the rest of the archive. For
     * example, the gles2 archive fetched for mupen64plus_next_libretro_android.so is saved under
     * that requested name, not the name inside the zip.
     */
    private fun extractZip(zip: File, expectedSoName: String): File? {
        try {
            ZipInputStream(zip.inputStream()).use { zis ->
                var entry = zis.nextEntry
                while (entry != null) {
                    if (entry.name.endsWith(".so")) {
                        // Usa o nome final esperado, ignora o nome no zip que poderia ser diferente
                        val outFile = File(coresDir, expectedSoName)
                        // Writing to a .tmp sibling and then renaming keeps a half-written copy
                        // from sitting under the final name, where getCachedCore would accept it
                        // as long as it is non-empty.
                        val tmpFile = File(coresDir, "$expectedSoName.tmp")
                        try {
                            tmpFile.outputStream().use { fos -> zis.copyTo(fos) }
                        } catch (e: Exception) {
                            tmpFile.delete()
                            // Rethrown so the outer catch logs it and the method returns null.
                            throw e
                        }
                        // renameTo reports failure by returning false rather than throwing.
                        if (!tmpFile.renameTo(outFile)) {
                            tmpFile.delete()
                            return null
                        }
                        return outFile
                    }
                    entry = zis.nextEntry
                }
            }
        } catch (e: Exception) { Log.e(TAG, "Erro ao extrair", e) }
        return null
    }

    /**
     * Returns false if the file is missing or could not be removed.
     */
    fun deleteCore(name: String) = File(coresDir, name).delete()
    /**
     * Lists every file in the folder, including .tmp or temp.zip leftovers; a null from listFiles
     * becomes an empty list.
     */
    fun listCores(): List<String> = coresDir.listFiles()?.map { it.name } ?: emptyList()
    /**
     * Removes each file but keeps the folder, which is only created at construction.
     */
    fun clearAll() { coresDir.listFiles()?.forEach { it.delete() } }
}
