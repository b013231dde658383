/*
 * Shows channel category rows with a name, an optional icon and a channel count in parentheses,
 * passing click, long-click and focus events to listeners given to the constructor. Binding resets
 * the reused row, then picks content by exact category name: three fixed names get built-in
 * drawables, "A-Z" shows the total channel count, and any other category shows its own count from
 * the database. An icon URL, when present, is loaded over that drawable, and a locked category
 * always ends with the padlock. Each holder sets itself as its root view's tag so the listeners
 * can get the holder back from the view they receive.
 */
package live.onlyp.hypersonic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import live.onlyp.hypersonic.db.ChannelCategory;
import live.onlyp.hypersonic.db.DatabaseClient;

public class ChannelCategoriesAdapter extends RecyclerView.Adapter<ChannelCategoriesAdapter.ChannelCategoriesViewHolder> {
    List<ChannelCategory> categories;
    ViewGroup parent;
    /**
     * The three listeners are called from the holder's own handlers; the focus listener is called
     * only when a row gains focus.
     */
    private final View.OnClickListener mOnItemClickListener;
    private final View.OnLongClickListener mOnItemLongClickListener;
    private final View.OnFocusChangeListener mOnFocusListener;

    public ChannelCategoriesAdapter(
            List<ChannelCategory> categories,
            View.OnClickListener onItemClickListener,
            View.OnLongClickListener onItemLongClickListener,
            View.OnFocusChangeListener onFocusListener
    ) {
        this.categories = categories;
        this.mOnItemClickListener = onItemClickListener;
        this.mOnItemLongClickListener = onItemLongClickListener;
        this.mOnFocusListener = onFocusListener;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(ChannelCategoriesViewHolder holder, final int position) {
        try {
            ChannelCategory channelCategory = this.categories.get(position);

            holder.categoryNameView.setText(channelCategory.getName());
            // A reused row starts as the layout does, with no icon and no count.
            holder.categoryLockIcon.setVisibility(View.GONE);
            // Cancelling stops a Picasso load started for the row's previous item from landing in
            // this row later.
            Picasso.get().cancelRequest(holder.categoryLockIcon);
            holder.categoryChannelCount.setText("");

            // Names are compared exactly and case-sensitively; a null name throws here, is caught
            // below, and leaves the row with only its reset state.
            if(channelCategory.getName().equals("FAVORITOS")) {
                holder.categoryLockIcon.setImageDrawable(holder.rootView.getResources().getDrawable(R.drawable.favorite));
                holder.categoryLockIcon.setVisibility(View.VISIBLE);
            } else if(channelCategory.getName().equals("A-Z")) {
                holder.categoryLockIcon.setImageDrawable(holder.rootView.getResources().getDrawable(R.drawable.a_z));
                holder.categoryLockIcon.setVisibility(View.VISIBLE);
                
                // "A-Z" counts every channel rather than one category: a total of 120 shows as
                // "(120)".
                int total = DatabaseClient
                        .getInstance(holder.rootView.getContext())
                        .getAppDatabase()
                        .channelDao().countTotal();
                holder.categoryChannelCount.setText("(" + total + ")");
            } else if(channelCategory.getName().equals("PLAYBACK")) {
                holder.categoryLockIcon.setImageDrawable(holder.rootView.getResources().getDrawable(R.drawable.playback));
                holder.categoryLockIcon.setVisibility(View.VISIBLE);
            } else {
                // Mostrar contagem de canais
                int channelCount = DatabaseClient
                        .getInstance(holder.rootView.getContext())
                        .getAppDatabase()
                        .channelDao().countFromCategory(channelCategory.getCategoryId());
                // Each bind runs one count query for the category id, so a category with 7
                // channels shows "(7)".
                holder.categoryChannelCount.setText("(" + channelCount + ")");
            }

            // A non-null icon URL applies to the fixed names too, replacing their built-in
            // drawable once loaded.
            if (channelCategory.getIconUrl() != null) {
                Picasso.get()
                        .load(channelCategory.getIconUrl())
                        .into(holder.categoryLockIcon);

                holder.categoryLockIcon.setVisibility(View.VISIBLE);
            }

            if (channelCategory.isLocked()) {
                // Cancelling the icon load keeps a slower Picasso result from overwriting the
                // padlock.
                Picasso.get().cancelRequest(holder.categoryLockIcon);
                holder.categoryLockIcon.setImageDrawable(holder.rootView.getResources().getDrawable(R.drawable.padlock));
                holder.categoryLockIcon.setVisibility(View.VISIBLE);
            }

            // Impedir que o usuário consiga navegar para cima a partir do primeiro item da lista
            if(position == 0) {
                // Pointing focus-up at itself keeps D-pad up from leaving the first row.
                holder.rootView.setNextFocusUpId(holder.rootView.getId());
            } else {
                // Resetting matters because a recycled holder may earlier have been bound at
                // position 0.
                holder.rootView.setNextFocusUpId(View.NO_ID);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public ChannelCategoriesAdapter.ChannelCategoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;

        LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.channelcategory_itemlist, parent, false);

        return new ChannelCategoriesViewHolder(layout);
    }

    public class ChannelCategoriesViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView categoryNameView;
        public TextView categoryChannelCount;
        public ImageView categoryLockIcon;

        public ChannelCategoriesViewHolder(View view) {
            super(view);

            this.rootView = view;
            // The tag lets the outer listeners call getTag on the view to reach this holder and
            // its position.
            this.rootView.setTag(this);
            this.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no click follows it.
                    mOnItemLongClickListener.onLongClick(view);
                    
                    return true;
                }
            });
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onClick(view);
                }
            });
            // Only gaining focus is forwarded, while the name's selected state follows focus both
            // ways.
            this.rootView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    mOnFocusListener.onFocusChange(v, true);
                }
                categoryNameView.setSelected(hasFocus);
            });

            // The focus lambda above reads categoryNameView only when focus changes, which happens
            // after this assignment.
            categoryNameView = this.rootView.findViewById(R.id.categoryName);
            categoryChannelCount = this.rootView.findViewById(R.id.categoryChannelCount);
            categoryLockIcon = this.rootView.findViewById(R.id.categoryLockIcon);
        }
    }
}
