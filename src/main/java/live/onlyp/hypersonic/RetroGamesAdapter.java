/*
 * Shows retro games in a RecyclerView, one card per GameItem, with one card layout for the whole
 * adapter chosen by the constructor flag. getItemViewType reports that flag as a view type, and
 * onCreateViewHolder turns it into one of two layouts. onBindViewHolder hands each item and the
 * shared click listener to GameViewHolder.bind, which fills the title, loads the cover with
 * Picasso and wires the click.
 */
package live.onlyp.hypersonic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import live.onlyp.hypersonic.apiservices.GameItem;

public class RetroGamesAdapter extends RecyclerView.Adapter<RetroGamesAdapter.GameViewHolder> {
    private static final int VIEW_TYPE_VERTICAL = 0;
    private static final int VIEW_TYPE_HORIZONTAL = 1;
    /**
     * Held by reference; a null list gives zero rows, so onBindViewHolder, which indexes the list
     * directly, is only reached when a list is present.
     */
    private final List<GameItem> games;
    private final OnGameClickListener listener;
    /**
     * Fixed at construction, so every row of one adapter uses the same layout.
     */
    private final boolean isHorizontalLayout;

    public RetroGamesAdapter(List<GameItem> games, OnGameClickListener listener, boolean isHorizontalLayout) {
        this.games = games;
        this.listener = listener;
        this.isHorizontalLayout = isHorizontalLayout;
    }

    @Override
    public int getItemCount() {
        return games != null ? games.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored and only the flag counts, e.g. true yields 1 for every row.
        return isHorizontalLayout ? VIEW_TYPE_HORIZONTAL : VIEW_TYPE_VERTICAL;
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        holder.bind(games.get(position), listener);
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId;
        // Any type other than VIEW_TYPE_HORIZONTAL falls back to the vertical item_game layout.
        if (viewType == VIEW_TYPE_HORIZONTAL) {
            layoutId = R.layout.item_game_horizontal;
        } else {
            layoutId = R.layout.item_game;
        }
        
        // Inflated with attachToRoot false because RecyclerView attaches rows itself; parent is
        // still passed so its layout params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new GameViewHolder(view);
    }

    static class GameViewHolder extends RecyclerView.ViewHolder {
        private final ImageView gameImage;
        private final TextView gameTitle;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            // A lookup returns null when the layout lacks the id, which is why bind checks
            // gameTitle before using it.
            gameImage = itemView.findViewById(R.id.gameCover);
            gameTitle = itemView.findViewById(R.id.gameTitle);
        }

        public void bind(final GameItem game, final OnGameClickListener listener) {
            if (gameTitle != null) {
                // A null or empty title is replaced by the fixed fallback text.
                gameTitle.setText(game.getTitle() != null && !game.getTitle().isEmpty() 
                    ? game.getTitle() : "Jogo sem nome");
            }

            // Only a non-empty URL starts a load; fit and centerCrop fill the view, and the
            // placeholder shows while loading and on error.
            if (game.getCover() != null && !game.getCover().isEmpty()) {
                Picasso.get()
                        .load(game.getCover())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.backdrop_placeholder)
                        .error(R.drawable.backdrop_placeholder)
                        .into(gameImage);
            } else {
                // Holders are reused, so a load still pending from an earlier item bound here is
                // cancelled; otherwise it could finish later and replace the placeholder with
                // another game's cover.
                Picasso.get().cancelRequest(gameImage);
                gameImage.setImageResource(R.drawable.backdrop_placeholder);
            }

            // Set again on every bind so a click reports the game now shown; a null listener makes
            // clicks do nothing.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGameClick(game);
                }
            });
        }
    }

    /**
     * Implemented by the hosting screen to react to the chosen game.
     */
    public interface OnGameClickListener {
        void onGameClick(GameItem game);
    }
}
