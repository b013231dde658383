package live.onlyp.hypersonic.db;

import com.google.gson.annotations.SerializedName;

/**
 * One channel_categories row. Gson also reads it from the server's category list, whose items carry
 * category_id and category_name. locked is filled from the lock table by getAllWithLockStatus.
 */
public class ChannelCategory {
    private int id;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("category_name")
    private String name;
    private boolean locked;
    // Not a column: only Gson fills it, when a category item carries an iconUrl.
    private String iconUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
