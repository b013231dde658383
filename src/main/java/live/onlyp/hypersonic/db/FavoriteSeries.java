/*
 * Holds a series id, a favorite flag and a profile number, each exposed through a plain getter and
 * setter with no validation.
 */
package live.onlyp.hypersonic.db;

public class FavoriteSeries {
  private int seriesId;

  private boolean favorite;

  private int profile;

  public int getSeriesId() {
    return seriesId;
  }

  public void setSeriesId(int seriesId) {
    this.seriesId = seriesId;
  }

  public boolean isFavorite() {
    return favorite;
  }

  public void setFavorite(boolean favorite) {
    this.favorite = favorite;
  }

  public int getProfile() {
    return profile;
  }

  public void setProfile(int profile) {
    this.profile = profile;
  }
}
