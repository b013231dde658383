/*
 * Lists a series' seasons, each row holding its own horizontal RecyclerView of that season's
 * episodes. Each bind reads the active profile from shared preferences, finds the first unwatched
 * episode across all seasons for EpisodesAdapter and wires an episode click. A click records the
 * episode as watched for that profile in the database, then opens it in MediaPlayerActivity or,
 * with the externalPlayer preference on, hands a URL built from decrypted stored values to any app
 * that plays video.
 */
package live.onlyp.hypersonic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crypto.CipherConfig;
import crypto.CipherHelper;
import crypto.KeyStoreManager;

import java.util.List;

import javax.crypto.SecretKey;

import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.Series;
import live.onlyp.hypersonic.db.SeriesEpisode;
import live.onlyp.hypersonic.db.SeriesSeason;
import live.onlyp.hypersonic.db.WatchedSeriesEpisode;

public class SeasonsAdapter extends RecyclerView.Adapter<SeasonsAdapter.SeasonsViewHolder> {

    /**
     * Supplies the seriesId written into each watched record and passed to the player.
     */
    Series series;
    List<SeriesSeason> seasons;
    /**
     * Refreshed from preferences on every bind (default 1) and read by the click handlers when a
     * record is saved.
     */
    int activeProfile;

    public SeasonsAdapter(Series series, List<SeriesSeason> seasons) {
        this.series = series;
        this.seasons = seasons;
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull SeasonsViewHolder holder, int i) {
        SharedPreferences sharedPref = holder.rootView.getContext().getSharedPreferences("IPTVHypersonicData", Context.MODE_PRIVATE);
        activeProfile = sharedPref.getInt("active_profile", 1);
        SeriesSeason season = seasons.get(i);
        List<SeriesEpisode> episodes = season.getEpisodes();
        // Label is the season resource string plus the number, e.g. "Season" and 3 give "Season
        // 3".
        holder.seasonNameView.setText(String.format("%s %d",holder.rootView.getContext().getString(R.string.season),season.getNumber()));
        /* find first episode not yet watched for pre-selection of items on clicked season */
        SeriesEpisode firstEpisodeNotYetWatched = null;
        // Scans seasons in list order and each season's episodes in order, stopping at the first
        // unwatched one; since every season is scanned, every row gets the same result.
        for (SeriesSeason seasonFor : seasons) {
            if (firstEpisodeNotYetWatched != null) {
                break;
            }
            List<SeriesEpisode> seasonEpisodesList = seasonFor.getEpisodes();
            for (SeriesEpisode episode : seasonEpisodesList) {
                if (!episode.isWatched()) {
                    firstEpisodeNotYetWatched = episode;
                    break;
                }
            }
        }

        // When all episodes are watched, the first episode of the first season is used; this needs
        // that season to exist and hold an episode, or get throws IndexOutOfBoundsException.
        if (firstEpisodeNotYetWatched == null) {
            firstEpisodeNotYetWatched = seasons.get(0).getEpisodes().get(0);
        }

        // Each row gets its own horizontal manager because every season row nests a separate list.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(holder.rootView.getContext(),RecyclerView.HORIZONTAL,false);
        holder.episodesRecyclerView.setLayoutManager(mLayoutManager);
        EpisodesAdapter episodesAdapter = new EpisodesAdapter(
                episodes,
                firstEpisodeNotYetWatched,
                v -> {
            // Episode rows store their ViewHolder in the tag; its adapter position indexes this
            // season's episodes list captured by the lambda.
            RecyclerView.ViewHolder selectedViewHolder = (RecyclerView.ViewHolder)v.getTag();
            int selectedEpisodeIndex = selectedViewHolder.getAdapterPosition();
            SeriesEpisode selectedEpisode = episodes.get(selectedEpisodeIndex);

            if (sharedPref.getBoolean("externalPlayer",false)) {
                KeyStoreManager ksm = new KeyStoreManager(holder.rootView.getContext());
                // The key is created under this alias only when absent, so later calls reuse the
                // same key, which decrypting the stored values requires.
                if (!ksm.containsAlias("IPTVHypersonic")) {
                    ksm.generateKey("IPTVHypersonic", null);
                }
                SecretKey aesKey = ksm.getSecretKey("IPTVHypersonic", null);

                CipherHelper cipherHelper = new CipherHelper(CipherConfig.DEFAULT);

                String encryptedXUrl = sharedPref.getString("x98fqqwdok", null);
                String encryptedXUsername = sharedPref.getString("username", null);
                String encryptedXPassword = sharedPref.getString("password", null);

                // If any of the three stored values is missing, the click does nothing.
                if (encryptedXUrl != null && encryptedXUsername != null && encryptedXPassword != null) {
                    String decryptedXUrl = cipherHelper.decrypt(encryptedXUrl, aesKey);
                    String decryptedXUsername = cipherHelper.decrypt(encryptedXUsername, aesKey);
                    String decryptedXPassword = cipherHelper.decrypt(encryptedXPassword, aesKey);
                    // Pieces are joined with fixed separators, e.g. id "42" and extension "mkv"
                    // end the URL in "/42.mkv"; no slash is added after the base, so the decrypted
                    // base must end with one.
                    String externalEpisodeUrl = decryptedXUrl + "series/" + decryptedXUsername + "/" + decryptedXPassword + "/" + selectedEpisode.getId() + "." + selectedEpisode.getContainerExtension();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(externalEpisodeUrl), "video/*");
                    // Covers parseInt on the id, the insert and startActivity; any failure shows
                    // the toast, and since the record is written first, a failed launch may still
                    // leave the episode marked watched.
                    try {
                        WatchedSeriesEpisode watchedSeriesEpisode = new WatchedSeriesEpisode();
                        watchedSeriesEpisode.setEpisodeId(Integer.parseInt(selectedEpisode.getId()));
                        watchedSeriesEpisode.setSeriesId(series.getSeriesId());
                        watchedSeriesEpisode.setWatched(true);
                        watchedSeriesEpisode.setProfile(activeProfile);
                        DatabaseClient
                                .getInstance(holder.rootView.getContext())
                                .getAppDatabase()
                                .watchedSeriesEpisodeDao()
                                .insert(watchedSeriesEpisode);
                        holder.rootView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(holder.rootView.getContext(),"Não foi possível iniciar o player externo.", Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                // The watched record is saved before the built-in player starts, under the active
                // profile.
                WatchedSeriesEpisode watchedSeriesEpisode = new WatchedSeriesEpisode();
                watchedSeriesEpisode.setEpisodeId(Integer.parseInt(selectedEpisode.getId()));
                watchedSeriesEpisode.setSeriesId(series.getSeriesId());
                watchedSeriesEpisode.setWatched(true);
                watchedSeriesEpisode.setProfile(activeProfile);
                DatabaseClient
                        .getInstance(holder.rootView.getContext())
                        .getAppDatabase()
                        .watchedSeriesEpisodeDao()
                        .insert(watchedSeriesEpisode);
                Intent intent = new Intent(holder.rootView.getContext(), MediaPlayerActivity.class);
                intent.putExtra("media_title",selectedEpisode.getTitle());
                intent.putExtra("media_type","series");
                intent.putExtra("stream_id",selectedEpisode.getId());
                intent.putExtra("container_extension",selectedEpisode.getContainerExtension());
                intent.putExtra("series_id",series.getSeriesId());
                // season_number is the zero-based row index i, not the number shown in the title;
                // episode_position indexes this season's episode list.
                intent.putExtra("season_number",i);
                intent.putExtra("episode_position",selectedEpisodeIndex);
                holder.rootView.getContext().startActivity(intent);
            }
        });
        // The holder is never recycled, so each season row keeps its own view and nested adapter.
        holder.setIsRecyclable(false);
        holder.episodesRecyclerView.setAdapter(episodesAdapter);
    }

    @NonNull
    @Override
    public SeasonsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // The cast requires the root of series_season to be a ConstraintLayout.
        ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.series_season,
                viewGroup,
                false);
        return new SeasonsViewHolder(v);
    }

    public static class SeasonsViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView seasonNameView;
        RecyclerView episodesRecyclerView;
        public SeasonsViewHolder(View v) {
            super(v);
            rootView = v;
            // The holder stores itself in the root view's tag, so code holding only the view can
            // reach it.
            rootView.setTag(this);
            seasonNameView = rootView.findViewById(R.id.seasonTitle);
            episodesRecyclerView = rootView.findViewById(R.id.episodesRecyclerView);
        }
    }
}
