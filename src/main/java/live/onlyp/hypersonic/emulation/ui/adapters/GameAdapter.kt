/*
 * Binds GameItem values to RecyclerView grid cells through ListAdapter, which diffs each submitted
 * list off the main thread. Two items count as the same game when their romUrl matches, and as
 * unchanged when data-class equality holds, so only cells whose fields changed are rebound.
 */
package live.onlyp.hypersonic.emulation.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import live.onlyp.hypersonic.R
import live.onlyp.hypersonic.emulation.feed.models.GameItem

/**
 * Feed grid cells (cover and title); a click hands the game back.
 */
class GameAdapter(private val onClick: (GameItem) -> Unit) :
    ListAdapter<GameItem, GameAdapter.ViewHolder>(object : DiffUtil.ItemCallback<GameItem>() {
        override fun areItemsTheSame(oldItem: GameItem, newItem: GameItem) = oldItem.romUrl == newItem.romUrl
        override fun areContentsTheSame(oldItem: GameItem, newItem: GameItem) = oldItem == newItem
    }) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.gameCover)
        val title: TextView = view.findViewById(R.id.gameTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_game, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val game = getItem(position)
        holder.title.text = game.displayTitle
        if (game.coverUrl.isNotEmpty()) {
            // Each bind loads a cover, showing the placeholder until Picasso delivers the image
            // into this recycled holder.
            Picasso.get().load(game.coverUrl).placeholder(R.drawable.backdrop_placeholder).into(holder.cover)
        } else {
            // Cancelling matters for recycled holders: a load started for a previous game could
            // otherwise finish later and overwrite the placeholder.
            Picasso.get().cancelRequest(holder.cover)
            holder.cover.setImageResource(R.drawable.backdrop_placeholder)
        }
        // The listener captures the game bound here, so rebinding a recycled holder replaces it
        // with the new item.
        holder.itemView.setOnClickListener { onClick(game) }
    }
}
