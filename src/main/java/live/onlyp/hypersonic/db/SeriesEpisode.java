/*
 * Holds one episode of a series as plain mutable fields with accessors. It is Serializable so it
 * can travel in Java serialization together with the episode lists that SeriesSeason carries.
 */
package live.onlyp.hypersonic.db;

import java.io.Serializable;

public class SeriesEpisode implements Serializable {
    /**
     * Fields are package-private, so code in this package can read or set them without the
     * accessors; id is a String while the other identifiers are ints.
     */
    String containerExtension, cover, id, title;
    /**
     * selectedSeason is stored separately from seasonNum; nothing in this class ties the two
     * together or checks them against each other.
     */
    int episodeNum, seasonNum, seriesId, selectedSeason;
    boolean watched;

    public String getContainerExtension() {
        return containerExtension;
    }

    public String getCover() {
        return cover;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public String getId() {
        return id;
    }

    public int getSeasonNum() {
        return seasonNum;
    }

    public int getSelectedSeason() {
        return selectedSeason;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setContainerExtension(String containerExtension) {
        this.containerExtension = containerExtension;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEpisodeNum(int episodeNum) {
        this.episodeNum = episodeNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSeasonNum(int seasonNum) {
        this.seasonNum = seasonNum;
    }

    public void setSelectedSeason(int selectedSeason) {
        this.selectedSeason = selectedSeason;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    @Override
    public String toString() {
        // Only id, title, cover, episodeNum and containerExtension are printed, so two episodes
        // that differ only in season, series, selected season or watched flag give the same text.
        return "SeriesEpisode{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", episodeNum=" + episodeNum +
                ", containerExtension='" + containerExtension + '\'' +
                '}';
    }
}
