/*
 * Holds one movie record: display data, stream id, category id, container extension, rating, date
 * added and two integer keys. Implementing Serializable lets a whole Movie be written out as one
 * object, the Date field included. getClearName derives a shortened title from the stored name by
 * running a fixed chain of regex removals.
 */
package live.onlyp.hypersonic.db;

import java.io.Serializable;
import java.util.Date;

public class Movie implements Serializable {
    private String name;
    private int streamId;
    private String cover;
    private Date added;
    private float rating;
    private String containerExtension;
    private int categoryId;
    private int id;
    private int num;

    public String getName() {
        return name;
    }

    public int getStreamId() {
        return streamId;
    }

    public String getCover() {
        return cover;
    }

    public Date getAdded() {
        return added;
    }

    public float getRating() {
        return rating;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public int getCategoryId() {
        return categoryId;
    }

    // Strips quality/format tags and a trailing year from the name.
    public String getClearName() {
        // The replacements run in order, and case is ignored. "Full HD" is removed before the
        // plain "HD" pattern; otherwise " HD" would match first and leave " Full" behind. Example:
        // "Inception HD (2010)" loses " HD " and becomes "Inception(2010)", then the trailing-year
        // pattern removes "(2010)", leaving "Inception". Year patterns are tied to $, so only a
        // year at the very end is removed. A null name throws NullPointerException.
        return this.name
                .replaceAll("(?i)(\\s)Full HD(\\s)?", "")
                .replaceAll("(?i)(\\s)HD(\\s)?", "")
                .replaceAll("(?i)(\\s)4K(\\s)?", "")
                .replaceAll("(?i)(\\s)DUB(\\s)?", "")
                .replaceAll("(?i)(\\s)UHD(\\s)?", "")
                .replaceAll("(?i)(\\s)L(\\s)", "")
                .replaceAll("(?i)(\\s)?\\[Cinema](\\s)?", "")
                .replaceAll("(?i)(\\s)?\\[Hybrid](\\s)?", "")
                .replaceAll("(?i)(\\s)?\\[HDR](\\s)?", "")
                .replaceAll("(?i)(\\s)?\\[L](\\s)?", "")
                .replaceAll("(?i)(\\s)?\\(\\d{4}\\)(\\s)?$", "")
                .replaceAll("(?i)(\\s)?-(\\s)?\\d{4}(\\s)?$", "");
    }

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setAdded(Date added) {
        this.added = added;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setContainerExtension(String containerExtension) {
        this.containerExtension = containerExtension;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
