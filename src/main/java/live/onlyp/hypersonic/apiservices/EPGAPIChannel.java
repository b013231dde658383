/*
 * Maps one channel element of an XML guide through Simple XML annotations: id comes from an
 * attribute, while display-name and icon come from child elements.
 */
package live.onlyp.hypersonic.apiservices;

import androidx.annotation.Keep;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "channel", strict = false)
@Keep
class EPGAPIChannel {
    @Element(name = "display-name", required = false)
    private String displayName;

    @Element(name = "icon", required = false)
    private String icon;

    @Attribute(name = "id", required = false)
    private String id;

    public String getDisplayName() {
        return displayName;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }
}
