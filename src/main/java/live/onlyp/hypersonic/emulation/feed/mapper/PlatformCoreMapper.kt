package live.onlyp.hypersonic.emulation.feed.mapper

import android.content.Context
import android.util.Log
import live.onlyp.hypersonic.emulation.feed.models.GameItem
import java.util.Locale

/**
 * Mapeamento de plataformas para cores LibRetro
 */
class PlatformCoreMapper(private val context: Context) {
    
    /**
     * Several keys share one core, but aliases don't always agree. "md" loads the wide Genesis
     * Plus GX build while "mega_drive" loads the normal one, and "gg" uses Genesis Plus GX while
     * "game_gear" uses Gearsystem. A new key should also get entries in getDisplayName and
     * validateRomExtension, or it falls back to their defaults.
     */
    companion object {
        private const val TAG = "PlatformMapper"
        
        // Mapeamento de plataformas → cores LibRetro
        private val DEFAULT_MAPPING = mapOf(
            // Nintendo
            "super_nintendo" to "snes9x_libretro_android.so",
            "snes" to "snes9x_libretro_android.so",
            "nintendo_nes" to "fceumm_libretro_android.so",
            "nes" to "fceumm_libretro_android.so",
            "nintendo_64" to "parallel_n64_libretro_android.so",
            "nintendo_n64" to "parallel_n64_libretro_android.so",
            "n64" to "parallel_n64_libretro_android.so",
            "gameboy_advance" to "mgba_libretro_android.so",
            "nintendo_gba" to "mgba_libretro_android.so",
            "gba" to "mgba_libretro_android.so",
            "gameboy_color" to "gambatte_libretro_android.so",
            "nintendo_gbc" to "gambatte_libretro_android.so",
            "gbc" to "gambatte_libretro_android.so",
            "gameboy" to "gambatte_libretro_android.so",
            "nintendo_gb" to "gambatte_libretro_android.so",
            "gb" to "gambatte_libretro_android.so",
            
            // Sega
            "mega_drive" to "genesis_plus_gx_libretro_android.so",
            "sega_genesis" to "genesis_plus_gx_libretro_android.so",
            "md" to "genesis_plus_gx_wide_libretro_android.so",
            "master_system" to "gearsystem_libretro_android.so",
            "game_gear" to "gearsystem_libretro_android.so",
            "gg" to "genesis_plus_gx_libretro_android.so",
            // Sega CD
            "sega_cd" to "genesis_plus_gx_libretro_android.so",
            "segacd" to "genesis_plus_gx_libretro_android.so",
            "segacd_genesis_plus_gx" to "genesis_plus_gx_libretro_android.so",
            "segacd_picodrive" to "picodrive_libretro_android.so",
            "sega32x" to "picodrive_libretro_android.so",
            "saturn" to "yabause_libretro_android.so",
            "saturn_yabause" to "yabause_libretro_android.so",
            "saturn_kronos" to "kronos_libretro_android.so",
            "saturn_beetle" to "mednafen_saturn_libretro_android.so",
            
            "dreamcast" to "flycast_libretro_android.so",
            
            // Atari
            "atari_2600" to "stella_libretro_android.so",
            "atari2600" to "stella_libretro_android.so",
            "atari" to "stella_libretro_android.so",
            
            // Arcade
            "arcade" to "mame2003_plus_libretro_android.so",
            "arcade_mame2003_plus" to "mame2003_plus_libretro_android.so",
            "arcade_mame2010" to "mame2010_libretro_android.so",
            "arcade_fbneo" to "fbneo_libretro_android.so",
            "neogeo" to "fbneo_libretro_android.so",
            "neogeo_fbneo" to "fbneo_libretro_android.so",
            "neogeo_fbalpha2012" to "fbalpha2012_libretro_android.so",
            
            // Sony
            "playstation" to "pcsx_rearmed_libretro_android.so",
            "sony_playstation" to "pcsx_rearmed_libretro_android.so",
            "ps1" to "pcsx_rearmed_libretro_android.so",
            "psp" to "ppsspp_libretro_android.so",
            "sony_psp" to "ppsspp_libretro_android.so",
            
            // Nintendo DS
            "nintendo_ds" to "desmume2015_libretro_android.so",
            "nintendo_nds" to "desmume2015_libretro_android.so",
            "nds" to "desmume2015_libretro_android.so",
            "nds_desmume" to "desmume2015_libretro_android.so",
            "nds_melonds" to "melonds_libretro_android.so",
            
            // Outros
            "pc_engine" to "mednafen_pce_fast_libretro_android.so",
            "pce" to "mednafen_pce_fast_libretro_android.so",
            "pcecd" to "mednafen_pce_fast_libretro_android.so",     // PC Engine CD
            "wswan" to "mednafen_wswan_libretro_android.so",
            "msx" to "bluemsx_libretro_android.so",
            "msx_bluemsx" to "bluemsx_libretro_android.so",
            "msx_fmsx" to "fmsx_libretro_android.so",
            //PCs
            "dos" to "dosbox_pure_libretro_android.so"
        )
    }
    
    /**
     * Every instance uses the fixed default table. Keys match exactly and case-sensitively, so
     * "SNES" is not "snes".
     */
    private val mapping: Map<String, String> = DEFAULT_MAPPING
    
    /**
     * Filtra jogos de plataformas não suportadas
     */
    fun filterSupportedGames(games: List<GameItem>): List<GameItem> {
        // A warning is logged for each game whose platform is unsupported, so a large feed can log
        // many lines.
        return games.filter { isPlatformSupported(it.platformType) }
    }
    
    /**
     * Retorna o core LibRetro para uma plataforma
     */
    fun getCoreForPlatform(platformType: String): String? {
        // Unknown platforms return null, and only successful lookups are logged.
        val res = mapping[platformType]
        if (res != null) {
            Log.d(TAG, "Mapeado: $platformType → $res")
        }
        return res
    }

    /**
     * Retorna o nome amigável da plataforma
     */
    fun getDisplayName(platformType: String): String {
        // Keys not listed here, such as "snes" or "sega_genesis", use the fallback below. It turns
        // underscores into spaces and capitalizes only the first character, so "sega_genesis"
        // becomes "Sega genesis". An empty key stays empty.
        return when (platformType) {
            "super_nintendo" -> "Super Nintendo"
            "nintendo_nes" -> "Nintendo NES"
            "nintendo_64" -> "Nintendo 64"
            "nintendo_n64" -> "Nintendo 64"
            "gameboy_advance" -> "Game Boy Advance"
            "nintendo_gba" -> "Game Boy Advance"
            "gameboy_color" -> "Game Boy Color"
            "nintendo_gbc" -> "Game Boy Color"
            "gameboy" -> "Game Boy"
            "nintendo_gb" -> "Game Boy"
            "mega_drive" -> "Sega Mega Drive"
            "md" -> "Mega Drive"
            "sega32x" -> "Sega 32X"
            "master_system" -> "Sega Master System"
            "game_gear" -> "Sega Game Gear"
            "gg" -> "Game Gear"
            "saturn" -> "Sega Saturn"
            "saturn_yabause" -> "Sega Saturn"
            "saturn_kronos" -> "Sega Saturn (Kronos)"
            "saturn_beetle" -> "Sega Saturn (Beetle)"
            "dreamcast" -> "Dreamcast"
            "atari_2600" -> "Atari 2600"
            "atari2600" -> "Atari 2600"
            "arcade" -> "Arcade"
            "arcade_mame2003_plus" -> "Arcade"
            "arcade_mame2010" -> "Arcade (MAME 2010)"
            "arcade_fbneo" -> "Arcade (FBNeo)"
            "playstation" -> "PlayStation"
            "sony_playstation" -> "PlayStation"
            "psp" -> "PSP"
            "sony_psp" -> "PSP"
            "nintendo_ds" -> "Nintendo DS"
            "nintendo_nds" -> "Nintendo DS"
            "nds" -> "Nintendo DS"
            "nds_desmume" -> "Nintendo DS"
            "nds_melonds" -> "Nintendo DS (melonDS)"
            "pc_engine" -> "PC Engine"
            "pce" -> "PC Engine"
            "pcecd" -> "PC Engine CD"
            "wswan" -> "WonderSwan"
            "msx" -> "MSX"
            "msx_bluemsx" -> "MSX"
            "msx_fmsx" -> "MSX (fMSX)"
            "dos" -> "DOS"

            
            "segacd" -> "Sega CD"
            "segacd_genesis_plus_gx" -> "Sega CD"
            "segacd_picodrive" -> "Sega CD (PicoDrive)"

            "neogeo" -> "Neo Geo"
            "neogeo_fbneo" -> "Neo Geo"
            "neogeo_fbalpha2012" -> "Neo Geo (FBA 2012)"

            else -> platformType.replace("_", " ").replaceFirstChar {
                // Locale.ROOT keeps the capital letter the same on every device locale, so a
                // Turkish locale doesn't change how "i" is uppercased.
                it.uppercase(
                    Locale.ROOT
                )
            }
        }
    }
    
    /**
     * Verifica se uma plataforma é suportada
     */
    fun isPlatformSupported(platformType: String): Boolean {
        // Support means the key is present in the core table. It is the same exact-match rule that
        // getCoreForPlatform uses, so a supported platform always has a core.
        val supported = mapping.containsKey(platformType)
        if (!supported) {
            Log.w(TAG, "Plataforma não suportada: $platformType")
        }
        return supported
    }
    
    /**
     * Valida se o tipo de ROM é compatível com a plataforma
     */
    fun validateRomExtension(romUrl: String, platformType: String): Boolean {
        // The extension is the text after the last dot, lowercased, so "roms/Game.SFC" gives
        // "sfc". With no dot at all, the whole string becomes the extension and is unlikely to
        // match a list.
        val extension = romUrl.substringAfterLast('.').lowercase(Locale.ROOT)
        
        // Only these exact keys have extension lists. Supported aliases that are missing here,
        // such as "snes", "nes", "gba", "sega_genesis", "sega_cd", "ps1" or "atari", fall through
        // to the empty list and accept any extension.
        val validExtensions = when (platformType) {
            "nintendo_nes" -> listOf("nes", "fds", "unf")
            "super_nintendo" -> listOf("smc", "sfc", "fig")
            "nintendo_64", "n64", "nintendo_n64" -> listOf("z64", "n64", "v64")
            "gameboy", "nintendo_gb" -> listOf("gb")
            "gameboy_color", "nintendo_gbc" -> listOf("gbc")
            "gameboy_advance", "nintendo_gba" -> listOf("gba")
            "mega_drive" -> listOf("gen", "md", "smd", "bin")
            "md" -> listOf("bin", "gen", "md", "smd")
            "master_system" -> listOf("sms", "bin")
            "gg" -> listOf("gg")
            "segacd" -> listOf("cue", "bin", "chd")
            "segacd_genesis_plus_gx" -> listOf("cue", "bin", "chd")
            "segacd_picodrive" -> listOf("cue", "bin", "chd") // mesmo grupo de mídia que Sega CD
            "sega32x" -> listOf("32x")
            "sony_playstation", "playstation" -> listOf("cue", "bin", "img", "pbp", "chd")
            "sony_psp", "psp" -> listOf("iso", "cso", "pbp", "chd")
            "nds", "nintendo_ds", "nintendo_nds", "nds_desmume" -> listOf("nds", "dsi", "zip", "7z")
            "nds_melonds" -> listOf("nds", "dsi", "zip", "7z")
            "saturn" -> listOf("cue", "chd")
            "saturn_yabause" -> listOf("cue", "chd")
            "saturn_kronos" -> listOf("cue", "chd") // Kronos
            "saturn_beetle" -> listOf("cue", "chd") // Beetle Saturn (Mednafen)
            "dreamcast" -> listOf("cdi", "gdi", "chd")
            "pc_engine", "pce" -> listOf("pce")
            "pcecd" -> listOf("cue", "chd") // PC Engine CD (Mednafen)
            "wswan" -> listOf("ws", "wsc")
            "msx", "msx_bluemsx", "msx_fmsx" -> listOf("rom", "mx1", "mx2")
            "atari_2600", "atari2600" -> listOf("bin", "a26")

            "neogeo_fbalpha2012" -> listOf("zip") // Neo Geo (FBAlpha 2012)
            "dos" -> listOf("zip")

            "arcade", "arcade_fbneo", "neogeo", "neogeo_fbneo", "arcade_mame2003_plus", "arcade_mame2010" -> listOf("zip")
            else -> emptyList()
        }
        
        // Plataformas sem lista conhecida aceitam qualquer extensão
        return validExtensions.isEmpty() || extension in validExtensions
    }
}
