/*
 * Shows each game as a small card with a title and a cover image. When the title is empty, a name
 * is derived from the ROM path. Cards scale up while focused, so they respond to D-pad navigation
 * as well as clicks, which go to the supplied listener.
 */
package live.onlyp.hypersonic.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.List;

import live.onlyp.hypersonic.R;
import live.onlyp.hypersonic.apiservices.GameItem;

public class GameSmallAdapter extends RecyclerView.Adapter<GameSmallAdapter.GameSmallViewHolder> {

    /**
     * Held by reference; null shows zero cards.
     */
    private final List<GameItem> games;
    private final OnGameClickListener listener;

    public interface OnGameClickListener {
        void onGameClick(GameItem game);
    }

    public GameSmallAdapter(List<GameItem> games, OnGameClickListener listener) {
        this.games = games;
        this.listener = listener;
    }

    @Override
    public GameSmallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_game_small, parent, false);
        return new GameSmallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GameSmallViewHolder holder, int position) {
        GameItem game = games.get(position);
        holder.bind(game, listener);
    }

    @Override
    public int getItemCount() {
        return games != null ? games.size() : 0;
    }

    static class GameSmallViewHolder extends RecyclerView.ViewHolder {

        private final ImageView gameCover;
        private final TextView gameTitle;

        public GameSmallViewHolder(View itemView) {
            super(itemView);
            this.gameCover = itemView.findViewById(R.id.gameCoverSmall);
            this.gameTitle = itemView.findViewById(R.id.gameTitleSmall);
        }

        public void bind(GameItem game, OnGameClickListener listener) {
            String title = game.getTitle();
            // For rom "roms/Super%20Game.zip", the steps give "Super%20Game.zip", then
            // "Super%20Game", then "Super Game".
            if (title == null || title.isEmpty()) {
                String rom = game.getRom();
                if (rom != null && !rom.isEmpty()) {
                    // With no '/', lastIndexOf returns -1 and the whole string is kept.
                    title = rom.substring(rom.lastIndexOf('/') + 1);
                    int dotIndex = title.lastIndexOf('.');
                    // Requiring an index above 0 keeps a name that starts with a dot, such as
                    // ".hidden", whole.
                    if (dotIndex > 0) {
                        title = title.substring(0, dotIndex);
                    }
                    try {
                        // Decoding also turns '+' into a space; a malformed % escape throws, and
                        // the undecoded name is kept.
                        title = URLDecoder.decode(title, "UTF-8");
                    } catch (Exception ignored) {
                    }
                } else {
                    // Used only when both the title and the ROM path are null or empty.
                    title = "Jogo";
                }
            }
            gameTitle.setText(title);

            if (game.getCover() != null && !game.getCover().isEmpty()) {
                Picasso.get().load(game.getCover())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_game_placeholder)
                        .error(R.drawable.ic_game_placeholder)
                        .into(gameCover);
            } else {
                // Cancels any load still pending for a recycled view so it cannot replace the
                // placeholder.
                Picasso.get().cancelRequest(gameCover);
                gameCover.setImageResource(R.drawable.ic_game_placeholder);
            }

            // The listener is set again on every bind, so a recycled view reports the game it
            // currently shows.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGameClick(game);
                }
            });

            // Animação de foco para pequenos cards
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                // Grows the card to 110% over 150 ms on focus and returns it to 100% when focus
                // leaves.
                v.animate()
                        .scaleX(hasFocus ? 1.1f : 1.0f)
                        .scaleY(hasFocus ? 1.1f : 1.0f)
                        .setDuration(150)
                        .start();
            });
        }
    }
}
