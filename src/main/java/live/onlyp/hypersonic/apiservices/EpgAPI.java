/*
 * Maps an XMLTV "tv" root with Simple XML. Channel and programme elements directly under it fill
 * the two lists, unmapped elements are ignored, and lists absent from the document stay empty.
 */
package live.onlyp.hypersonic.apiservices;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * An XMLTV document: its channels and programmes.
 */
@Root(name = "tv", strict = false)
@Keep
public class EpgAPI {
    @ElementList(entry = "channel", inline = true, required = false)
    private List<EPGAPIChannel> channels = new ArrayList<>();

    @ElementList(entry = "programme", inline = true, required = false)
    private List<EpgAPIEntry> programmes = new ArrayList<>();

    public List<EpgAPIEntry> getProgrammes() {
        return programmes;
    }
}
