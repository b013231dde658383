/*
 * Shows the games held by RomCacheManager and lets the user delete one game or clear the whole
 * cache, each through a confirmation dialog. onCreate wires the views, builds the adapter, then
 * starts collecting cacheState and asks the manager to refresh. Every emission goes to updateUI,
 * which toggles the list, empty view and clear button and hands the game list to the adapter.
 * Delete and clear actions only call the manager; the screen changes only when cacheState emits
 * again.
 */
package live.onlyp.hypersonic.emulation.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import live.onlyp.hypersonic.R
import live.onlyp.hypersonic.emulation.cache.RomCacheManager
import live.onlyp.hypersonic.emulation.core.RomDownloader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Activity for managing the ROM cache.
 * Shows cached games, storage usage, and allows management.
 */
class CacheManagerActivity : AppCompatActivity() {
    
    /**
     * Obtained from RomCacheManager.getInstance in onCreate. Dialogs, size formatting, stats text
     * and every adapter row read through this reference.
     */
    private lateinit var cacheManager: RomCacheManager
    private lateinit var adapter: CachedGamesAdapter
    
    // UI Components
    private lateinit var tvCacheStats: TextView
    private lateinit var tvCacheSize: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: View
    private lateinit var btnClearAll: View
    private lateinit var btnSettings: View
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_manager)
        
        cacheManager = RomCacheManager.getInstance(this)
        
        // Keep this order. updateUI touches these views and the adapter, so both must be
        // initialized before collection starts, or a lateinit access would throw.
        initViews()
        setupRecyclerView()
        observeCacheState()
        
        // Refresh state
        cacheManager.refreshCacheState()
    }
    
    private fun initViews() {
        tvCacheStats = findViewById(R.id.tvCacheStats)
        tvCacheSize = findViewById(R.id.tvCacheSize)
        recyclerView = findViewById(R.id.recyclerCachedGames)
        emptyView = findViewById(R.id.emptyView)
        btnClearAll = findViewById(R.id.btnClearAll)
        btnSettings = findViewById(R.id.btnSettings)
        
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        
        btnClearAll.setOnClickListener { showClearAllConfirmation() }
        btnSettings.setOnClickListener { showCacheSettings() }
    }
    
    private fun observeCacheState() {
        // The collector lives in lifecycleScope, so it is cancelled when the activity is
        // destroyed. It is not paused while the activity is stopped.
        lifecycleScope.launch {
            cacheManager.cacheState.collect { state ->
                updateUI(state)
            }
        }
    }
    
    private fun setupRecyclerView() {
        adapter = CachedGamesAdapter { game ->
            showDeleteConfirmation(game)
        }
        
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }
    
    private fun showCacheSettings() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Armazenamento")
            .setMessage("Os jogos são salvos sem limite de tamanho.\n\nVocê pode remover jogos individualmente ou limpar todo o cache quando precisar de espaço.")
            .setPositiveButton("OK", null)
            .show()
    }
    
    private fun showClearAllConfirmation() {
        // Reads a snapshot of the current state, so the count and size in the message are fixed
        // when the dialog opens.
        val stats = cacheManager.cacheState.value.stats
        MaterialAlertDialogBuilder(this)
            .setTitle("Limpar Todo o Cache")
            .setMessage("Remover todos os ${stats.fileCount} jogos do cache?\n\nIsso liberará ${cacheManager.formatSize(stats.totalSize)}.")
            .setPositiveButton("Limpar Tudo") { _, _ ->
                cacheManager.clearAllCache()
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }
    
    /**
     * Removal is keyed by the game's romUrl, not by its title or its position in the list.
     */
    private fun showDeleteConfirmation(game: RomDownloader.CachedRomInfo) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Remover do Cache")
            .setMessage("Remover \"${game.gameTitle}\" do cache?\n\nTamanho: ${cacheManager.formatSize(game.fileSize)}")
            .setPositiveButton("Remover") { _, _ ->
                cacheManager.removeGame(game.romUrl)
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }
    
    fun updateUI(state: RomCacheManager.CacheState) {
        // Stats
        tvCacheStats.text = cacheManager.getFormattedStats()
        tvCacheSize.text = "Sem limite de armazenamento"
        
        // Empty state
        if (state.cachedGames.isEmpty()) {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            btnClearAll.visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            btnClearAll.visibility = View.VISIBLE
            adapter.submitList(state.cachedGames)
        }
    }
    
    /**
     * Adapter for cached games list
     */
    inner class CachedGamesAdapter(
        private val onDeleteClick: (RomDownloader.CachedRomInfo) -> Unit
    ) : RecyclerView.Adapter<CachedGamesAdapter.ViewHolder>() {
        
        /**
         * Replaced wholesale by submitList and indexed by position in onBindViewHolder.
         */
        private var games: List<RomDownloader.CachedRomInfo> = emptyList()
        
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val ivCover: ImageView = itemView.findViewById(R.id.ivGameCover)
            private val tvTitle: TextView = itemView.findViewById(R.id.tvGameTitle)
            private val tvPlatform: TextView = itemView.findViewById(R.id.tvPlatform)
            private val tvSize: TextView = itemView.findViewById(R.id.tvSize)
            private val tvDate: TextView = itemView.findViewById(R.id.tvDownloadDate)
            private val btnDelete: View = itemView.findViewById(R.id.btnDelete)
            
            // Each holder builds its own formatter from the device locale. It gives a
            // day/month/year date with 24-hour hours and minutes.
            private val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
            
            fun bind(game: RomDownloader.CachedRomInfo) {
                tvTitle.text = game.gameTitle
                tvPlatform.text = game.platformType
                tvSize.text = cacheManager.formatSize(game.fileSize)
                // downloadedAt is passed to Date, which reads it as milliseconds since the epoch.
                tvDate.text = "Baixado: ${dateFormat.format(Date(game.downloadedAt))}"
                
                // The placeholder drawable is shown while the cover loads and also replaces it if
                // the load fails.
                if (game.coverUrl.isNotEmpty()) {
                    Glide.with(itemView.context)
                        .load(game.coverUrl)
                        .placeholder(R.drawable.ic_game_placeholder)
                        .error(R.drawable.ic_game_placeholder)
                        .centerCrop()
                        .into(ivCover)
                } else {
                    // Clearing first cancels any load still pending from this recycled row's
                    // previous game, so an old cover cannot arrive after the placeholder is set.
                    Glide.with(itemView.context).clear(ivCover)
                    ivCover.setImageResource(R.drawable.ic_game_placeholder)
                }
                
                // The listener is reassigned on each bind, so a recycled holder deletes the game
                // it currently shows.
                btnDelete.setOnClickListener {
                    onDeleteClick(game)
                }
            }
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself. Passing parent
            // still gives the row its layout params.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_cached_game, parent, false)
            return ViewHolder(view)
        }
        
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(games[position])
        }
        
        override fun getItemCount(): Int = games.size
        
        fun submitList(newGames: List<RomDownloader.CachedRomInfo>) {
            games = newGames
            // Every row is rebound with no diffing, which is simple but redraws the whole list on
            // each cache emission.
            notifyDataSetChanged()
        }
    }
    
    companion object {
        /**
         * Convenience launcher that starts the screen with a plain intent and no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CacheManagerActivity::class.java))
        }
    }
}
