package live.onlyp.hypersonic.db;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

/**
 * One series_categories row. Gson also reads it from the server's category list, whose items carry
 * category_id and category_name. locked is filled from the lock table by getAllWithLockStatus.
 */
public class SeriesCategory {
    private int id;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("category_name")
    private String name;
    private boolean locked;
    // Not a column: the screens set it on their own pseudo-categories.
    private transient Drawable icon;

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

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
