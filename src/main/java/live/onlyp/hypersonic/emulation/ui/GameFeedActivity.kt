/*
 * Shows the game feed as a five-column grid and launches emulation when a game is picked. onCreate
 * binds the views, gets GameFeedViewModel, builds the adapter and only then observes feedState,
 * because the observer feeds the adapter. Each feed state switches between the progress bar, the
 * grid and the error panel, and a Success flattens every category into one list. The launched
 * game's ROM URL is kept in pendingFocusRom so that, after the next list submission, the grid
 * scrolls back to that game and focuses it.
 */
package live.onlyp.hypersonic.emulation.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import live.onlyp.hypersonic.R
import live.onlyp.hypersonic.emulation.feed.repository.GameFeedRepository
import live.onlyp.hypersonic.emulation.ui.adapters.GameAdapter

class GameFeedActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var errorLayout: View
    private lateinit var errorText: TextView
    private lateinit var retryButton: Button
    private lateinit var btnBack: ImageButton
    private lateinit var btnCache: ImageButton

    private lateinit var viewModel: GameFeedViewModel
    private lateinit var gameAdapter: GameAdapter
    /**
     * ROM URL of the last launched game; nothing clears it, so every later successful submission
     * tries to refocus that game.
     */
    private var pendingFocusRom: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_feed)

        setupViews()
        setupViewModel()
        setupRecyclerView()
        observeViewModel()
    }

    private fun setupViews() {
        recyclerView = findViewById(R.id.recyclerViewGames)
        progressBar = findViewById(R.id.progressBar)
        errorLayout = findViewById(R.id.errorLayout)
        errorText = findViewById(R.id.errorText)
        retryButton = findViewById(R.id.retryButton)
        btnBack = findViewById(R.id.btnBack)
        btnCache = findViewById(R.id.btnCache)

        btnBack.setOnClickListener { finish() }
        btnCache.setOnClickListener { CacheManagerActivity.start(this) }

        // The view model is read only when the button is clicked, so wiring this before
        // setupViewModel runs works; refresh reloads with forceRefresh set.
        retryButton.setOnClickListener {
            viewModel.refresh()
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this)[GameFeedViewModel::class.java]
    }

    private fun setupRecyclerView() {
        gameAdapter = GameAdapter { game ->
            // Remember the launched game so focus can return to it afterwards
            pendingFocusRom = game.romUrl
            // coreName is set by the view model on these same game objects right after it
            // publishes the Success state, so it is filled in by the time a game is clicked.
            val intent = EmulationActivity.newIntent(
                this,
                game.displayTitle,
                game.romUrl,
                game.platformType,
                game.coverUrl,
                game.coreName
            )
            startActivity(intent)
        }

        // With five columns, the item at index 12 sits in row 2, column 2, counting from zero.
        val gridLayoutManager = GridLayoutManager(this, 5)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = gameAdapter
        // Twenty cached views are four full rows of five that can come back on screen without
        // being rebound.
        recyclerView.setItemViewCacheSize(20)
        recyclerView.setHasFixedSize(true)
    }

    private fun observeViewModel() {
        viewModel.feedState.observe(this) { state ->
            when (state) {
                is GameFeedRepository.FeedState.Loading -> {
                    showLoading()
                }
                is GameFeedRepository.FeedState.Success -> {
                    hideLoading()
                    hideError()

                    val allGames = state.feed.categories.flatMap { it.games }
                    // The callback runs after the adapter has applied the new list, so indices in
                    // currentList match the positions about to be laid out.
                    gameAdapter.submitList(allGames) {
                        restorePendingFocus()
                    }

                    if (state.fromCache) {
                        Toast.makeText(this, "Carregado do cache", Toast.LENGTH_SHORT).show()
                    }
                }
                is GameFeedRepository.FeedState.Error -> {
                    // hideLoading makes the grid visible, so showError must come after it to hide
                    // the grid again.
                    hideLoading()
                    showError(state.message)
                }
                is GameFeedRepository.FeedState.Empty -> {
                    hideLoading()
                    // An empty feed reuses the error panel, so the retry button is offered for it
                    // too.
                    showError("Nenhum jogo encontrado")
                }
            }
        }
    }

    private fun restorePendingFocus() {
        val rom = pendingFocusRom ?: return
        val list = gameAdapter.currentList
        val index = list.indexOfFirst { it.romUrl == rom }
        // If the game is not in the new list, scroll and focus are left unchanged.
        if (index < 0) return

        // Scroll first, then focus once the view holder has been laid out
        recyclerView.post {
            recyclerView.scrollToPosition(index)
            // The inner post waits for the layout that the scroll triggers; if the holder is still
            // not bound, the null checks skip the focus request.
            recyclerView.post {
                recyclerView.findViewHolderForAdapterPosition(index)?.itemView?.requestFocus()
            }
        }
    }

    private fun showLoading() {
        progressBar.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        // Loading also clears an earlier error, while hideLoading leaves the error panel for the
        // caller to set.
        errorLayout.visibility = View.GONE
    }

    private fun hideLoading() {
        progressBar.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    private fun showError(message: String) {
        errorLayout.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        errorText.text = message
    }

    private fun hideError() {
        errorLayout.visibility = View.GONE
    }
}
