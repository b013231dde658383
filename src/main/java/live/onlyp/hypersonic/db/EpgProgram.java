package live.onlyp.hypersonic.db;

import java.util.Date;

/**
 * One epg_programs row: a programme on the channel whose EPG id is channelId. start and stop are
 * stored through Converters as epoch milliseconds.
 */
public class EpgProgram {
    private int id;
    private String channelId;
    private String title;
    private String description;
    private Date start;
    private Date stop;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getStop() {
        return stop;
    }

    public void setStop(Date stop) {
        this.stop = stop;
    }
}
