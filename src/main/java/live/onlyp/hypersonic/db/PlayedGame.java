/*
 * Plain record of a game played under one profile: game id, title, cover and ROM URLs, core name,
 * platform type, a last-played timestamp and a play count. It holds no logic beyond getters and
 * setters; the separate PlayedGameDao stores and queries these records.
 */
package live.onlyp.hypersonic.db;

public class PlayedGame {
    private String gameId;
    private String title;
    private String coverUrl;
    private String romUrl;
    private String coreName;
    private String platformType;
    /**
     * Stored as a long with no unit enforced here; whatever code sets it decides the time base.
     */
    private long lastPlayedTimestamp;
    /**
     * Not incremented here; callers must read it, change it and save it back themselves.
     */
    private int playCount;
    /**
     * Int profile key; PlayedGameDao's per-user methods, deleteAllByProfile among them, take an
     * int user id to select records.
     */
    private int profile;

    public String getGameId() {
        return gameId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getRomUrl() {
        return romUrl;
    }

    public String getCoreName() {
        return coreName;
    }

    public String getPlatformType() {
        return platformType;
    }

    public long getLastPlayedTimestamp() {
        return lastPlayedTimestamp;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setRomUrl(String romUrl) {
        this.romUrl = romUrl;
    }

    public void setCoreName(String coreName) {
        this.coreName = coreName;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setLastPlayedTimestamp(long lastPlayedTimestamp) {
        this.lastPlayedTimestamp = lastPlayedTimestamp;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getProfile() {
        return profile;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }
}
