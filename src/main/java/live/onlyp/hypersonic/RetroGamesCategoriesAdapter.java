/*
 * Shows game categories in a RecyclerView with a single row layout, each row a name over a
 * background image. onBindViewHolder passes each category and the shared listener to
 * CategoryViewHolder.bind, which sets the name, loads or resets the image with Picasso and
 * installs the click handler.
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

import live.onlyp.hypersonic.apiservices.GameCategory;

public class RetroGamesCategoriesAdapter extends RecyclerView.Adapter<RetroGamesCategoriesAdapter.CategoryViewHolder> {
    private final List<GameCategory> categories;
    private final OnCategoryClickListener listener;

    public RetroGamesCategoriesAdapter(List<GameCategory> categories, OnCategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked to index it.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RetroGamesCategoriesAdapter.CategoryViewHolder holder, int position) {
        holder.bind(categories.get(position), listener);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one view type exists, so viewType is not consulted; attachToRoot is false because
        // RecyclerView adds the row.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_game_category, parent, false);
        return new CategoryViewHolder(view);
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView categoryImage;
        private final TextView categoryName;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryImage = itemView.findViewById(R.id.categoryImage);
            categoryName = itemView.findViewById(R.id.categoryName);
        }

        public void bind(final GameCategory category, final OnCategoryClickListener listener) {
            categoryName.setText(category.getCategoryName());
            // A non-empty background URL is loaded cropped to fill the view, with the placeholder
            // shown during loading and on failure.
            if (category.getBackground() != null && !category.getBackground().isEmpty()) {
                Picasso.get()
                        .load(category.getBackground())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.backdrop_placeholder)
                        .error(R.drawable.backdrop_placeholder)
                        .into(categoryImage);
            } else {
                // Cancels a load still pending from the item this recycled holder showed before,
                // so it cannot overwrite the placeholder later.
                Picasso.get().cancelRequest(categoryImage);
                categoryImage.setImageResource(R.drawable.backdrop_placeholder);
            }
            // Rebound each time so the click reports the current category; with a null listener
            // clicks are ignored.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCategoryClick(category);
                }
            });
        }
    }

    /**
     * Implemented by the hosting screen to react to the chosen category.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(GameCategory category);
    }
}
