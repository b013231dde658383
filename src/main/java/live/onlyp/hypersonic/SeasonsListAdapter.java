/*
 * Shows a series' seasons as buttons labelled with the season number and leaves click handling to
 * a listener supplied by the caller. The listener receives the button, whose tag holds its
 * ViewHolder, while each row's root view is tagged with the position it was last bound to.
 */
package live.onlyp.hypersonic;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import live.onlyp.hypersonic.db.SeriesSeason;

public class SeasonsListAdapter extends RecyclerView.Adapter<SeasonsListAdapter.SeasonsViewHolder> {
    List<SeriesSeason> seasons;
    private final View.OnClickListener mOnItemClickListener;

    public SeasonsListAdapter(List<SeriesSeason> seasons, View.OnClickListener mOnItemClickListener) {
        this.seasons = seasons;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull SeasonsViewHolder holder, int i) {
        SeriesSeason season = seasons.get(i);
        // Same label format as the season rows, e.g. "Season" and 2 give "Season 2".
        holder.seasonNameView.setText(String.format("%s %d",holder.rootView.getContext().getString(R.string.season),season.getNumber()));
        // The root view's tag is reset to i on every bind, so it always matches the season this
        // row currently shows.
        holder.rootView.setTag(i);
    }

    @NonNull
    @Override
    public SeasonsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.series_season_list,
                viewGroup,
                false);
        return new SeasonsViewHolder(v);
    }

    /**
     * An inner class rather than static, so its constructor can reach mOnItemClickListener.
     */
    public class SeasonsViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public MaterialButton seasonNameView;
        public SeasonsViewHolder(View v) {
            super(v);
            rootView = v;
            seasonNameView = rootView.findViewById(R.id.seasonTitle);
            // The button's tag holds the holder, letting the listener call getAdapterPosition; the
            // listener is set once at creation because it does not depend on the item.
            seasonNameView.setTag(this);
            seasonNameView.setOnClickListener(mOnItemClickListener);
        }
    }
}
