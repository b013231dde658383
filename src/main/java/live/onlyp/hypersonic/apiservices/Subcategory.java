/*
 * Holds a read-only pair of code and display name.
 */
package live.onlyp.hypersonic.apiservices;

public class Subcategory {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
