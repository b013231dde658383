/*
 * Mutable holder pairing a movie category id with a locked flag; LockedMovieCategoryDao_Impl
 * stores the flag as 1 or 0.
 */
package live.onlyp.hypersonic.db;

public class LockedMovieCategory {

    public int getCategoryId() {
        return categoryId;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    private int categoryId;
    private boolean locked;

}
