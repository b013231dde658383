/*
 * Holds the game feed state for the screen and fills in each game's emulator core. On creation it
 * starts collecting the repository's feed flow. Every emitted state is published to feedState, and
 * a Success also sets coreName from the platform mapper on every game and republishes all games as
 * one flat list. refresh runs the same load with forceRefresh set.
 */
package live.onlyp.hypersonic.emulation.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import live.onlyp.hypersonic.emulation.feed.mapper.PlatformCoreMapper
import live.onlyp.hypersonic.emulation.feed.models.GameItem
import live.onlyp.hypersonic.emulation.feed.repository.GameFeedRepository

class GameFeedViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = GameFeedRepository(application)
    private val mapper = PlatformCoreMapper(application)

    /**
     * Starts as Loading so that an observer shows the progress bar before the first emission.
     */
    private val _feedState = MutableLiveData<GameFeedRepository.FeedState>(GameFeedRepository.FeedState.Loading)
    val feedState: LiveData<GameFeedRepository.FeedState> = _feedState

    private val _selectedGame = MutableLiveData<GameItem>()
    val selectedGame: LiveData<GameItem> = _selectedGame

    private val _allGames = MutableLiveData<List<GameItem>>(emptyList())
    val allGames: LiveData<List<GameItem>> = _allGames

    init {
        loadFeed()
    }

    fun loadFeed(forceRefresh: Boolean = false) {
        // Each call starts its own collector in viewModelScope, and earlier collectors keep
        // running until the view model is cleared.
        viewModelScope.launch {
            repository.loadFeed(forceRefresh).collect { state ->
                _feedState.value = state
                if (state is GameFeedRepository.FeedState.Success) {
                    val collected = ArrayList<GameItem>()
                    state.feed.categories.forEach { category ->
                        category.games.forEach { game ->
                            game.coreName = mapper.getCoreForPlatform(game.platformType)
                        }
                        // Games are added after their core has been assigned, so every entry in
                        // allGames carries a coreName.
                        collected.addAll(category.games)
                    }
                    _allGames.value = collected
                }
            }
        }
    }

    fun refresh() {
        loadFeed(forceRefresh = true)
    }

    fun selectGame(game: GameItem) {
        game.coreName = mapper.getCoreForPlatform(game.platformType)
        _selectedGame.value = game
    }

    fun getGamesByCategory(): Map<String, List<GameItem>> {
        val currentState = _feedState.value
        if (currentState !is GameFeedRepository.FeedState.Success) return emptyMap()

        // associate keeps the last category when a code repeats; if the state is not Success, the
        // result is an empty map.
        return currentState.feed.categories.associate { category ->
            category.code to category.games
        }
    }
}
