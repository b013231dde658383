/*
 * Builds a vertical list with one row per game category. Each row shows a background image, a
 * "Categoria <code>" label and a nested horizontal RecyclerView backed by GameSmallAdapter. A
 * click on a game in the inner list is forwarded to this adapter's listener together with that
 * row's category. The category list is held by reference, so changes to it need the usual
 * RecyclerView notify calls.
 */
package live.onlyp.hypersonic.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import live.onlyp.hypersonic.R;
import live.onlyp.hypersonic.apiservices.GameCategory;
import live.onlyp.hypersonic.apiservices.GameItem;

public class GameCategoryRowAdapter extends RecyclerView.Adapter<GameCategoryRowAdapter.CategoryRowViewHolder> {

    private final List<GameCategory> categories;
    private final OnGameClickListener gameClickListener;

    /**
     * Receives the clicked game together with the category row it belongs to.
     */
    public interface OnGameClickListener {
        void onGameClick(GameItem game, GameCategory category);
    }

    public GameCategoryRowAdapter(List<GameCategory> categories, OnGameClickListener listener) {
        this.categories = categories;
        this.gameClickListener = listener;
    }

    @Override
    public CategoryRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_game_category_row, parent, false);
        return new CategoryRowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryRowViewHolder holder, int position) {
        GameCategory category = categories.get(position);
        holder.bind(category, gameClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows, so onBindViewHolder is never reached with it.
        return categories != null ? categories.size() : 0;
    }

    static class CategoryRowViewHolder extends RecyclerView.ViewHolder {

        private final ImageView categoryBackground;
        private final TextView categoryCode;
        private final RecyclerView gamesRecyclerView;

        public CategoryRowViewHolder(View itemView) {
            super(itemView);
            this.categoryBackground = itemView.findViewById(R.id.categoryBackground);
            this.categoryCode = itemView.findViewById(R.id.categoryCode);
            this.gamesRecyclerView = itemView.findViewById(R.id.gamesRecyclerView);
        }

        /**
         * Faz o binding da categoria (background e código) para exibir a linha.
         */
        public void bind(GameCategory category, OnGameClickListener listener) {
            // String concatenation turns code 3 into "Categoria 3" and a null code into "Categoria
            // null".
            String formattedCode = "Categoria " + category.getCode();
            categoryCode.setText(formattedCode);

            // Carrega o background da categoria
            if (category.getBackground() != null && !category.getBackground().isEmpty()) {
                // fit() waits until the view is measured; the placeholder shows while loading and
                // on failure.
                Picasso.get().load(category.getBackground())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.backdrop_placeholder)
                        .error(R.drawable.backdrop_placeholder)
                        .into(categoryBackground);
            } else {
                // Holders are recycled, so a pending load from a previously bound category must be
                // cancelled or it could overwrite the placeholder.
                Picasso.get().cancelRequest(categoryBackground);
                categoryBackground.setImageResource(R.drawable.backdrop_placeholder);
            }

            // Configura o RecyclerView horizontal interno com os jogos da categoria
            LinearLayoutManager gamesLayoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            gamesRecyclerView.setLayoutManager(gamesLayoutManager);

            // The lambda captures this row's category so the outer listener learns which row was
            // clicked; a null listener makes clicks do nothing.
            GameSmallAdapter gameSmallAdapter = new GameSmallAdapter(category.getItems(), game -> {
                if (listener != null) {
                    listener.onGameClick(game, category);
                }
            });
            gamesRecyclerView.setAdapter(gameSmallAdapter);
        }
    }
}
