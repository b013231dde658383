/*
 * Plain data holder for one saved game entry with title, description, cover images, category and
 * type fields, plus the profile it belongs to and a time value for when it was added.
 * FavoriteGameDao looks entries up and deletes them by romUrl, categoryCode and profile together,
 * so those three fields identify an entry for its queries.
 */
package live.onlyp.hypersonic.db;

public class FavoriteGame {

    private String romUrl;

    private String title;

    private String description;

    private String cover;

    private String infcover;

    private String subcategory;

    private String categoryCode;

    private String type;

    private int profile;
    private long addedTimestamp;

    public String getRomUrl() { return romUrl; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getCover() { return cover; }
    public String getInfcover() { return infcover; }
    public String getSubcategory() { return subcategory; }
    public String getCategoryCode() { return categoryCode; }
    public String getType() { return type; }
    public int getProfile() { return profile; }
    public long getAddedTimestamp() { return addedTimestamp; }
    
    public void setRomUrl(String romUrl) { this.romUrl = romUrl; }
    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public void setCover(String cover) { this.cover = cover; }
    public void setInfcover(String infcover) { this.infcover = infcover; }
    public void setSubcategory(String subcategory) { this.subcategory = subcategory; }
    public void setCategoryCode(String categoryCode) { this.categoryCode = categoryCode; }
    public void setType(String type) { this.type = type; }
    public void setProfile(int profile) { this.profile = profile; }
    public void setAddedTimestamp(long addedTimestamp) { this.addedTimestamp = addedTimestamp; }
}
