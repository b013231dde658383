/*
 * Describes one game entry as seven String fields with getters and setters, none of them checked
 * or derived. Values come back exactly as stored, so null reaches callers whenever a field was
 * never set.
 */
package live.onlyp.hypersonic.apiservices;

public class GameItem {
    private String title;
    private String description;
    private String type;
    private String cover;
    private String infcover;
    private String rom;
    /**
     * Holds a single subcategory value as text, while GameCategory keeps a list of Subcategory
     * objects.
     */
    private String subcategory;

    /**
     * Leaves all fields null so they can be filled through setters.
     */
    public GameItem() {
    }

    /**
     * Sets only title, type, cover and rom; description, infcover and subcategory stay null until
     * their setters run.
     */
    public GameItem(String title, String type, String cover, String rom) {
        this.title = title;
        this.type = type;
        this.cover = cover;
        this.rom = rom;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getInfcover() {
        return infcover;
    }

    public String getRom() {
        return rom;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInfcover(String infcover) {
        this.infcover = infcover;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
