package live.onlyp.hypersonic.emulation.feed.repository

import android.content.Context
import kotlinx.coroutines.runBlocking
import live.onlyp.hypersonic.emulation.feed.models.GameCategory

/**
 * Helper para leer el feed de juegos de forma síncrona/sin complicaciones de suspensión.
 * Úsalo desde Java: GameFeedSyncHelper.loadFeedSync(context)
 */
object GameFeedSyncHelper {

    @JvmStatic
    fun loadFeedSync(context: Context): List<GameCategory> {
        return try {
            // Blocks the calling thread until the feed flow completes, so it must not run on a
            // thread that has to stay responsive.
            runBlocking {
                var result = emptyList<GameCategory>()
                GameFeedRepository(context).loadFeed(false).collect { state ->
                    if (state is GameFeedRepository.FeedState.Success) {
                        // Each Success overwrites the previous one, so the last one emitted wins.
                        result = state.feed.categories
                    }
                }
                result
            }
        } catch (_: Exception) {
            emptyList()
        }
    }
}
