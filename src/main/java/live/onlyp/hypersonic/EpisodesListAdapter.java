/*
 * Works like the episode card adapter: a title, a watched overlay, and a cover taken from the
 * episode, then the series from the database, then a placeholder. Each card's click goes to one
 * listener. Focus is requested by the card matching firstUnwatched. When firstUnwatched is null,
 * every bound card requests focus.
 */
package live.onlyp.hypersonic;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.SeriesEpisode;

public class EpisodesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<SeriesEpisode> episodes;
    /**
     * May be null. In that case each bound card requests focus, so the one bound last keeps it.
     */
    SeriesEpisode firstUnwatched;
    private final View.OnClickListener mOnItemClickListener;

    public class EpisodesListViewHolder extends RecyclerView.ViewHolder {
        public TextView episodeNameView;
        public ImageView episodeCoverView;
        public View rootView;


        public EpisodesListViewHolder(View v) {
            super(v);
            rootView = v;
            // The click listener gets the card view, and the holder can be reached through this
            // tag.
            rootView.setTag(this);
            rootView.setOnClickListener(mOnItemClickListener);
            episodeNameView = rootView.findViewById(R.id.episodeName);
            episodeCoverView = rootView.findViewById(R.id.episodeCover);
            // Clips the cover image to the outline of its background.
            episodeCoverView.setClipToOutline(true);
        }
    }


    public EpisodesListAdapter(List<SeriesEpisode> episodes, SeriesEpisode firstUnwatched, View.OnClickListener onItemClickListener) {
        this.episodes = episodes;
        this.firstUnwatched = firstUnwatched;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @SuppressLint({"DefaultLocale", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        EpisodesListViewHolder holder = (EpisodesListViewHolder) genericHolder;
        var episode = episodes.get(position);
        // Looked up on every bind, and used only as the cover fallback.
        var series = DatabaseClient.getInstance(holder.rootView.getContext())
                .getAppDatabase()
                .seriesDao()
                .getOne(episode.getSeriesId());

        holder.episodeNameView.setText(episode.getTitle());
        // The foreground is cleared for unwatched episodes because a recycled card may still show
        // the watched overlay.
        if (episode.isWatched())
            holder.episodeCoverView.setForeground(holder.rootView.getContext().getDrawable(R.drawable.seriesepisodeplayed));
        else
            holder.episodeCoverView.setForeground(null);

        // A cover that is only spaces counts as missing. The episode cover wins, and the series
        // cover is tried if loading the episode cover throws.
        if (episode.getCover() != null && !episode.getCover().replaceAll(" ", "").isEmpty()) {
            try {
                Picasso.get().load(episode.getCover()).placeholder(R.drawable.cover_placeholder).into(holder.episodeCoverView);
            } catch (Exception e) {
                // fall back to the series cover
                if (series != null && series.getCover() != null && !series.getCover().replaceAll(" ", "").isEmpty()) {
                    try {
                        Picasso.get().load(series.getCover()).placeholder(R.drawable.cover_placeholder).into(holder.episodeCoverView);
                    } catch (Exception ignored) {

                    }
                }
            }
        } else if (series != null && series.getCover() != null && !series.getCover().replaceAll(" ", "").isEmpty()) {
            try {
                Picasso.get().load(series.getCover()).placeholder(R.drawable.cover_placeholder).into(holder.episodeCoverView);
            } catch (Exception ignored) {

            }
        } else {
            try {
                // Cancels any load still pending from the card's earlier episode so it cannot
                // overwrite the placeholder.
                Picasso.get().cancelRequest(holder.episodeCoverView);
            } catch (Exception ignored) {

            }
            holder.episodeCoverView.setImageResource(R.drawable.cover_placeholder);
        }
        try {
            // Read as (match && not null) || null. Any exception here is caught, so a failed focus
            // request does not stop the bind.
            if (firstUnwatched != null && episode.getId().equals(firstUnwatched.getId()) || firstUnwatched == null)
                holder.rootView.requestFocus();
        }catch (Exception ignored){

        }
    }

    @Override
    public EpisodesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.series_episode, parent, false);

        return new EpisodesListViewHolder(v);
    }
}
