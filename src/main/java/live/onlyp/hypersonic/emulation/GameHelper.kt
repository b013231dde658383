/*
 * Starts the emulator or the game list screen from any Context by building an intent and starting
 * it right away. Both launchGame overloads go through EmulationActivity.newIntent and differ only
 * in where the title, ROM, platform, cover and core values come from.
 */
package live.onlyp.hypersonic.emulation

import android.content.Context
import android.content.Intent

import live.onlyp.hypersonic.emulation.feed.models.GameItem
import live.onlyp.hypersonic.emulation.ui.EmulationActivity
import live.onlyp.hypersonic.emulation.ui.GameFeedActivity

/**
 * Helper para lançar jogos facilmente do seu aplicativo
 */
object GameHelper {
    
    /**
     * Lança um jogo
     */
    fun launchGame(
        context: Context,
        title: String,
        romUrl: String,
        platformType: String,
        coverUrl: String = ""
    ) {
        // coreName is null on this path, unlike the GameItem overload below.
        val intent = EmulationActivity.newIntent(
            context = context,
            gameTitle = title,
            romUrl = romUrl,
            platformType = platformType,
            coverUrl = coverUrl,
            coreName = null
        )
        context.startActivity(intent)
    }
    
    /**
     * Lança um GameItem diretamente
     */
    fun launchGame(context: Context, game: GameItem) {
        // The title comes from displayTitle, and the item's own coreName is forwarded.
        val intent = EmulationActivity.newIntent(
            context = context,
            gameTitle = game.displayTitle,
            romUrl = game.romUrl,
            platformType = game.platformType,
            coverUrl = game.coverUrl,
            coreName = game.coreName
        )
        context.startActivity(intent)
    }
    
    /**
     * Abre a lista de jogos (GameFeed)
     */
    fun openGameList(context: Context) {
        // This is a plain explicit intent with no extras.
        val intent = Intent(context, GameFeedActivity::class.java)
        context.startActivity(intent)
    }
}
