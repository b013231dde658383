/*
 * Shows a grid of nine category tiles filled from a game feed, and each tile opens a game list
 * screen with that category's games passed as JSON, except the third tile, which opens the
 * played-games screen. onCreate binds the views, makes the tiles unfocusable and parks focus on a
 * hidden trap view, then calls loadGamesFromAPI, which collects repository states and fills the
 * tiles through setupCategory and setupPlayedGamesCategory. focusEnabled and lastFocusedCategory
 * are shared by dispatchKeyEvent, onPause, onResume and onWindowFocusChanged. The first OK or
 * D-pad press moves focus onto the tiles, and later lifecycle callbacks put focus back on the
 * remembered tile.
 */
package live.onlyp.hypersonic

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import live.onlyp.hypersonic.emulation.feed.models.GameCategory
import live.onlyp.hypersonic.emulation.feed.repository.GameFeedRepository

class RetroGamesActivity : AppCompatActivity() {

    private lateinit var loadingProgress: ProgressBar
    private lateinit var errorText: TextView
    private lateinit var backgroundImage: ImageView
    private lateinit var repository: GameFeedRepository

    // Category views
    private lateinit var category1: FrameLayout
    private lateinit var category1Img: ImageView
    private lateinit var category2: FrameLayout
    private lateinit var category2Img: ImageView
    private lateinit var category3: FrameLayout
    private lateinit var category3Img: ImageView
    private lateinit var category4: FrameLayout
    private lateinit var category4Img: ImageView
    private lateinit var category5: FrameLayout
    private lateinit var category5Img: ImageView
    private lateinit var category6: FrameLayout
    private lateinit var category6Img: ImageView
    private lateinit var category7: FrameLayout
    private lateinit var category7Img: ImageView
    private lateinit var category8: FrameLayout
    private lateinit var category8Img: ImageView
    private lateinit var category9: FrameLayout
    private lateinit var category9Img: ImageView

    /**
     * Holds focus at startup so that no tile shows as focused before the user presses a key.
     */
    private var focusTrap: View? = null
    /**
     * Becomes true on the first OK or D-pad press, and nothing in this class sets it back to
     * false, so later key presses and returns to this screen go straight to tile focus handling.
     */
    private var focusEnabled = false
    /**
     * Tile to focus again when the user comes back. It is written in dispatchKeyEvent and onPause
     * and read in onResume, onWindowFocusChanged and the first key press.
     */
    private var lastFocusedCategory: FrameLayout? = null
    /**
     * Stays null until onCreate assigns it, and the key and lifecycle handlers return early while
     * it is null.
     */
    private var allCategoryFrames: List<FrameLayout>? = null

    /**
     * Read by position, so tile n shows gameCategories[n - 1]. The third tile only takes its image
     * from index 2.
     */
    private var gameCategories: List<GameCategory> = emptyList()
    /**
     * Assigned only when the feed has a non-empty background URL.
     */
    private var backgroundScreenUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retro_games)

        repository = GameFeedRepository(this)

        loadingProgress = findViewById(R.id.loadingProgress)
        errorText = findViewById(R.id.errorText)
        backgroundImage = findViewById(R.id.backgroundImage)

        // Initialize focus trap
        focusTrap = findViewById(R.id.focusTrap)

        // Initialize category views
        category1 = findViewById(R.id.category1)
        category1Img = findViewById(R.id.category1Img)
        category2 = findViewById(R.id.category2)
        category2Img = findViewById(R.id.category2Img)
        category3 = findViewById(R.id.category3)
        category3Img = findViewById(R.id.category3Img)
        category4 = findViewById(R.id.category4)
        category4Img = findViewById(R.id.category4Img)
        category5 = findViewById(R.id.category5)
        category5Img = findViewById(R.id.category5Img)
        category6 = findViewById(R.id.category6)
        category6Img = findViewById(R.id.category6Img)
        category7 = findViewById(R.id.category7)
        category7Img = findViewById(R.id.category7Img)
        category8 = findViewById(R.id.category8)
        category8Img = findViewById(R.id.category8Img)
        category9 = findViewById(R.id.category9)
        category9Img = findViewById(R.id.category9Img)

        // Marks the retro games button in the navigation bar as the current section. The ?. skips
        // this when the layout has no such view.
        findViewById<ImageView>(R.id.retroGamesButton)?.isSelected = true

        // Guarda lista de categorias para controlo de focus
        allCategoryFrames = listOf(
                category1,
                category2,
                category3,
                category4,
                category5,
                category6,
                category7,
                category8,
                category9
        )

        // Desactiva focus nas categorias ANTES de qualquer layout
        allCategoryFrames?.forEach { it.isFocusable = false }

        // Foca na focusTrap imediatamente para prevenir focus automatico
        focusTrap?.isFocusable = true
        focusTrap?.isFocusableInTouchMode = true
        // Focus goes to the trap before the first layout pass, so the framework's automatic
        // initial focus cannot land on a tile.
        focusTrap?.requestFocus()

        loadGamesFromAPI()
    }

    private fun loadGamesFromAPI() {
        loadingProgress.visibility = View.VISIBLE
        errorText.visibility = View.GONE

        // The tiles stay hidden until a Success state arrives, so a failed load shows only the
        // error text.
        hideAllCategories()

        // The collection runs in lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            repository.loadFeed().collect { state ->
                    when (state) {
                        is GameFeedRepository.FeedState.Loading -> {
                            loadingProgress.visibility = View.VISIBLE
                        }
                        is GameFeedRepository.FeedState.Success -> {
                                // Load games from feed
                                gameCategories = state.feed.categories
                                // A null or empty background URL leaves backgroundImage as the
                                // layout defines it.
                                state.feed.backgroundScreen?.let { bgUrl ->
                                        if (bgUrl.isNotEmpty()) {
                                                backgroundScreenUrl = bgUrl
                                                Picasso.get().load(backgroundScreenUrl).fit().centerCrop().into(backgroundImage)
                                        }
                                }
                                // Feed indexes 0 to 8 map to tiles 1 to 9. For example, with 5
                                // categories, tiles 1, 2, 4 and 5 get categories 0, 1, 3 and 4,
                                // tile 3 still shows, and tiles 6 to 9 are hidden because index 5
                                // or more is >= size 5.
                                setupCategory(0, category1, category1Img)
                                setupCategory(1, category2, category2Img)
                                // getOrNull lets this tile still appear when the feed has fewer
                                // than three categories. In that case it shows the placeholder
                                // image.
                                setupPlayedGamesCategory(
                                        category3,
                                        category3Img,
                                        gameCategories.getOrNull(2)
                                )
                                setupCategory(3, category4, category4Img)
                                setupCategory(4, category5, category5Img)
                                setupCategory(5, category6, category6Img)
                                setupCategory(6, category7, category7Img)
                                setupCategory(7, category8, category8Img)
                                setupCategory(8, category9, category9Img)
                                // The progress bar hides only after every tile has been set up.
                                loadingProgress.visibility = View.GONE
                            }
                        is GameFeedRepository.FeedState.Error -> {
                                showError(state.message)
                            }
                        is GameFeedRepository.FeedState.Empty -> {
                                showError("Nenhuma categoria encontrada")
                            }
                    }
                }
        }
    }

    private fun hideAllCategories() {
        category1.visibility = View.GONE
        category2.visibility = View.GONE
        category3.visibility = View.GONE
        category4.visibility = View.GONE
        category5.visibility = View.GONE
        category6.visibility = View.GONE
        category7.visibility = View.GONE
        category8.visibility = View.GONE
        category9.visibility = View.GONE
    }

    /**
     * When a category exists at index, shows the tile, loads its image and binds the click.
     * Otherwise the tile is hidden and keeps no new listener.
     */
    private fun setupCategory(index: Int, categoryFrame: FrameLayout, imageView: ImageView) {
        if (index >= gameCategories.size) {
            categoryFrame.visibility = View.GONE
            return
        }

        val category = gameCategories[index]
        categoryFrame.visibility = View.VISIBLE
        // Clips the image to the view's own outline so it does not draw outside it.
        imageView.clipToOutline = true

        // Load background URL
        if (!category.backgroundUrl.isNullOrEmpty()) {
            // The placeholder shows while the image loads and stays if the load fails. A null or
            // empty URL skips Picasso and sets the placeholder directly.
            Picasso.get()
                    .load(category.backgroundUrl)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.backdrop_placeholder)
                    .error(R.drawable.backdrop_placeholder)
                    .into(imageView)
        } else {
            imageView.setImageResource(R.drawable.backdrop_placeholder)
        }

        // Click listener on frame directly
        categoryFrame.setOnClickListener {
            // The lambda captures this category object, so a later setup of the same tile replaces
            // the listener with one for the new category.
            onCategorySelected(category)
        }
    }

    /**
     * Copies the category's fields into intent extras for RetroGamesListActivity. The games go in
     * as a JSON string because the list of maps is built here from the model fields.
     */
    private fun onCategorySelected(category: GameCategory) {
        val intent = Intent(this, RetroGamesListActivity::class.java).apply {
            putExtra("category_code", category.code)
            putExtra("category_name", category.code)
            putExtra("category_background", category.backgroundUrl)
            putExtra("groundinf", category.groundinf)
            putExtra("groundinf2", category.groundinf2)
            putExtra("groundfund", category.groundfund)
            putExtra("groundfav", category.groundfav)
            putExtra("groundlist", category.groundlist)
            putExtra("groundtop", category.groundtop)

            // Pass games as JSON
            val gson = Gson()
            // Each game becomes a map with the keys title, type, cover, infcover, description, rom
            // and subcategory. "type" holds platformType and "rom" holds romUrl, and the receiving
            // screen has to read these same key names.
            val gamesJson =
                    gson.toJson(
                            category.games.map { game ->
                                mapOf(
                                        "title" to game.title,
                                        "type" to game.platformType,
                                        "cover" to game.coverUrl,
                                        "infcover" to game.infcoverUrl,
                                        "description" to game.description,
                                        "rom" to game.romUrl,
                                        "subcategory" to game.subcategory
                                )
                            }
                    )
            putExtra("category_items", gamesJson)

            // Pass subcategories if exist
            if (!category.subcategories.isNullOrEmpty()) {
                // Added only when subcategories is neither null nor empty, so the receiver finds
                // the extra missing in those cases.
                val subcategoriesJson =
                        gson.toJson(
                                category.subcategories.map { sub ->
                                    mapOf("code" to sub.code, "name" to sub.name)
                                }
                        )
                putExtra("category_subcategories", subcategoriesJson)
            }
        }
        startActivity(intent)
    }

    /**
     * Unlike setupCategory, this never hides the tile and never opens the list screen. The
     * category argument only supplies the tile image.
     */
    private fun setupPlayedGamesCategory(
            categoryFrame: FrameLayout,
            imageView: ImageView,
            category: GameCategory?
    ) {
        // Stays visible even when category is null.
        categoryFrame.visibility = View.VISIBLE
        imageView.clipToOutline = true

        if (category != null && !category.backgroundUrl.isNullOrEmpty()) {
            Picasso.get()
                    .load(category.backgroundUrl)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.backdrop_placeholder)
                    .error(R.drawable.backdrop_placeholder)
                    .into(imageView)
        } else {
            imageView.setImageResource(R.drawable.backdrop_placeholder)
        }

        categoryFrame.setOnClickListener {
            val intent = Intent(this, PlayedGamesActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Hides the progress bar and all tiles, so only the message is left on screen.
     */
    private fun showError(message: String) {
        loadingProgress.visibility = View.GONE
        errorText.text = message
        errorText.visibility = View.VISIBLE
        hideAllCategories()
    }

    @SuppressLint("NonConstantResourceId")
    fun buttonActionHandle(v: View) {
        // Kids, user page and profile all go to MainActivity. Any other view id returns without
        // starting an activity or finishing this one.
        val intent =
                when (v.id) {
                    R.id.liveTVButton -> Intent(this, LivePlayerActivity::class.java)
                    R.id.moviesButton -> Intent(this, MovieCategoriesActivity::class.java)
                    R.id.seriesButton -> Intent(this, SeriesCategoriesActivity::class.java)
                    R.id.kidsButton, R.id.userPageButton, R.id.profileButton ->
                            Intent(this, MainActivity::class.java)
                    R.id.settingsButton -> Intent(this, SettingsActivity::class.java)
                    else -> return
                }
        startActivity(intent)
        // This screen finishes, so the new section replaces it instead of stacking on top of it.
        finish()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Guard for key events that arrive before onCreate has built the tile list.
        if (allCategoryFrames == null) return super.dispatchKeyEvent(event)

        // OK (66, 96) or DPAD navegation (19-23) - activate focus
        if (!focusEnabled && event.action == KeyEvent.ACTION_DOWN) {
            val keyCode = event.keyCode
            if (keyCode == KeyEvent.KEYCODE_ENTER ||
                            keyCode == KeyEvent.KEYCODE_BUTTON_A ||
                            keyCode in KeyEvent.KEYCODE_DPAD_UP..KeyEvent.KEYCODE_DPAD_CENTER
            ) {
                // The first qualifying press is consumed by returning true, so it only moves focus
                // onto the tiles and does not also move or click.
                focusEnabled = true
                // Remove foco da focusTrap
                focusTrap?.isFocusable = false

                // Activa focus nas categorias
                allCategoryFrames?.forEach { it.isFocusable = true }
                // Foca na última categoria com foco ou na primeira visível
                val targetFocus =
                        lastFocusedCategory
                                ?: allCategoryFrames?.firstOrNull { it.visibility == View.VISIBLE }
                // If no tile is visible yet, nothing gets focus, but the key is still consumed and
                // focusEnabled stays true.
                targetFocus?.requestFocus()
                return true
            }
        }

        // Save last focused category
        if (focusEnabled && event.action == KeyEvent.ACTION_DOWN) {
            // currentFocus is read before super moves focus, so this records the tile that had
            // focus before the press. The tile reached by the last press is picked up in onPause.
            val current = currentFocus
            if (current is FrameLayout && allCategoryFrames?.contains(current) == true) {
                lastFocusedCategory = current
            }
        }

        return super.dispatchKeyEvent(event)
    }

    override fun onResume() {
        super.onResume()
        // Restore focus to category if enabled
        if (allCategoryFrames == null) return
        // Tile focus is restored only if the user has already switched to key navigation.
        // Otherwise the trap keeps focus.
        if (focusEnabled) {
            // Remove foco da focusTrap
            focusTrap?.isFocusable = false
            focusTrap?.isFocusableInTouchMode = false

            allCategoryFrames?.forEach { it.isFocusable = true }
            val targetFocus =
                    lastFocusedCategory
                            ?: allCategoryFrames?.firstOrNull { it.visibility == View.VISIBLE }
            targetFocus?.requestFocus()
            // A second request is posted to run after pending layout, in case the first is lost
            // while the window is still being restored.
            targetFocus?.post { targetFocus.requestFocus() }
        }
    }

    override fun onPause() {
        super.onPause()
        if (allCategoryFrames == null) return
        // Save last focused category when pausing
        val current = currentFocus
        // Covers the case where the tile itself has focus. The next check covers a focused direct
        // child inside a tile.
        if (current is FrameLayout && allCategoryFrames?.contains(current) == true) {
            lastFocusedCategory = current
            return
        }

        val parent = current?.parent
        if (parent is FrameLayout && allCategoryFrames?.contains(parent) == true) {
            lastFocusedCategory = parent
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (allCategoryFrames == null) return
        // Runs when the window gets focus back, for example after a dialog closes, and puts focus
        // back on the remembered or first visible tile.
        if (hasFocus && focusEnabled) {
            // Remove foco da focusTrap
            focusTrap?.isFocusable = false
            focusTrap?.isFocusableInTouchMode = false

            val targetFocus =
                    lastFocusedCategory
                            ?: allCategoryFrames?.firstOrNull { it.visibility == View.VISIBLE }
            targetFocus?.requestFocus()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
