/*
 * Groups game items under one code, with a background value and an optional list of subcategories,
 * all held as mutable fields with plain accessors.
 */
package live.onlyp.hypersonic.apiservices;

import java.util.List;

import live.onlyp.hypersonic.emulation.feed.models.Subcategory;

public class GameCategory {
    private String code;
    private String background;
    private List<GameItem> items;
    private List<Subcategory> subcategories;

    /**
     * Leaves every field null, for callers that fill it through setters.
     */
    public GameCategory() {
    }

    /**
     * Sets three of the four fields; subcategories stays null until setSubcategories is called.
     */
    public GameCategory(String code, String background, List<GameItem> items) {
        this.code = code;
        this.background = background;
        this.items = items;
    }

    public String getBackground() {
        return background;
    }

    /**
     * Returns code, the same value as getCode, because there is no separate name field.
     */
    public String getCategoryName() {
        return code;
    }

    public String getCode() {
        return code;
    }

    public List<GameItem> getItems() {
        return items;
    }

    public List<Subcategory> getSubcategories() { return subcategories; }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setItems(List<GameItem> items) {
        this.items = items;
    }

    public void setSubcategories(List<Subcategory> subcategories) { this.subcategories = subcategories; }
}
