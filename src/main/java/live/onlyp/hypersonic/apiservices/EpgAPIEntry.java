/*
 * Maps one programme entry of an XML guide through Simple XML: the times and the channel come from
 * attributes, and title and desc come from child elements. start and stop can also be read as Date
 * objects through a formatter held by each instance.
 */
package live.onlyp.hypersonic.apiservices;

import androidx.annotation.Keep;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
@Keep
public class EpgAPIEntry {
    @Attribute(required = false)
    private String start;

    @Attribute(required = false)
    private String start_timestamp;

    @Attribute(required = false)
    private String stop;

    @Attribute(required = false)
    private String stop_timestamp;

    @Attribute(name = "channel", required = false)
    private String channelId;

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "desc", required = false)
    private String description;

    /**
     * Expects fourteen digits of year, month, day, hour, minute and second, then a space, then a
     * numeric zone offset such as +0100. Each entry has its own formatter, so entries never share
     * parser state.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss Z");


    public String getChannelId() {
        return channelId;
    }

    public String getDescription() {
        return description;
    }

    public String getStart() {
        return start;
    }

    /**
     * Parses start with sdf. A null start, or one that does not match the pattern, throws, and the
     * catch returns the current time instead, so the result is never null.
     */
    public Date getStartAsDate(){
        try {
            return sdf.parse(start);
        } catch (Exception e) {
            return new Date();
        }
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public String getStop() {
        return stop;
    }

    /**
     * Works the same way as getStartAsDate but for stop, with the same current-time fallback.
     */
    public Date getStopAsDate(){
        try {
            return sdf.parse(stop);
        } catch (Exception e) {
            return new Date();
        }
    }

    public String getStop_timestamp() {
        return stop_timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStart_timestamp(String start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public void setStop_timestamp(String stop_timestamp) {
        this.stop_timestamp = stop_timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Runs both parsers, so an unparseable time shows up as the moment toString was called.
        return "EpgAPIEntry{" +
                "start='" + start + '\'' +
                ", startDate='" + getStartAsDate().toString() + '\'' +
                ", stop='" + stop + '\'' +
                ", stopDate='" + getStopAsDate().toString() + '\'' +
                ", channelId='" + channelId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
