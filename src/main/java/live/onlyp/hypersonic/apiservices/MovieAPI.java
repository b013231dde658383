/*
 * Holds one movie record as plain fields with getters and setters, with no parsing or validation.
 * The snake_case field names stay as they are, so name-based mappers use identical keys.
 */
package live.onlyp.hypersonic.apiservices;

public class MovieAPI {
    /**
     * added stays a String; nothing here turns it into a time or a number.
     */
    private String added;
    private String category_id;
    private int num;
    private String stream_icon;
    /**
     * A float that reads 0.0 when never set, so a record with no rating and a rating of zero look
     * the same.
     */
    private float rating_5based;

    private String container_extension;
    /**
     * stream_id and num are ints and default to 0; name and container_extension default to null.
     */
    private int stream_id;
    private String name;

    public String getAdded() {
        return added;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public float getRating_5based() {
        return rating_5based;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public int getStream_id() {
        return stream_id;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setRating_5based(float rating_5based) {
        this.rating_5based = rating_5based;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public void setStream_id(int stream_id) {
        this.stream_id = stream_id;
    }
}
