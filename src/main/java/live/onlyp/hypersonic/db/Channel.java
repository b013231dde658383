/*
 * Carries one live channel: its numeric ids, display name, logo, EPG id, category, a favorite
 * flag, and four program slots (current, next, next 2, next 3). Each slot has a title, a
 * description, a start and a stop. Channels sort by name, and Serializable lets them be written
 * with Java serialization. Nothing here validates input, so every reference field may be null.
 */
package live.onlyp.hypersonic.db;

import java.io.Serializable;
import java.util.Date;

/**
 * Comparable works by name only, so Collections.sort(list) puts channels in name order; num, id
 * and streamId play no part.
 */
public class Channel implements Serializable, Comparable<Channel> {
    @Override
    public int compareTo(Channel o) {
        // Orders names with String.compareTo, which is case-sensitive and compares UTF-16 units.
        // "Zeta" sorts before "alpha" because 'Z' (90) is below 'a' (97). Both names must be
        // non-null. Two channels with the same name compare as 0, so a TreeSet keeps only the
        // first one added.
        return this.getName().compareTo(o.getName());
    }

    /**
     * id, num, streamId and categoryId are plain ints that default to 0, so an unset value reads
     * as 0 rather than null.
     */
    private int id;

    private int num;

    private String name;

    private int streamId;

    private String logoUrl;

    private String epgId;

    private int categoryId;

    /**
     * The current-program slot: title and description are null when nothing is set. The start and
     * stop setters store the given Date itself, not a copy, so changing that Date later also
     * changes this channel.
     */
    private String currentProgramTitle;

    private String currentProgramDescription;

    private Date currentProgramStart;

    private Date currentProgramStop;

    /**
     * Three more slots with the same four parts. Nothing in this class ties their times together
     * or requires them to be filled in order, so any slot can be empty on its own.
     */
    private String nextProgramTitle;

    private String nextProgramDescription;

    private Date nextProgramStart;

    private Date nextProgramStop;

    private String nextProgram2Title;

    private String nextProgram2Description;

    private Date nextProgram2Start;

    private Date nextProgram2Stop;

    private String nextProgram3Title;

    private String nextProgram3Description;

    private Date nextProgram3Start;

    private Date nextProgram3Stop;

    /**
     * Plain flag, false by default, changed only through setFavorite.
     */
    private boolean favorite;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCurrentProgramDescription() {
        return currentProgramDescription;
    }

    public Date getCurrentProgramStart() {
        return currentProgramStart;
    }

    public Date getCurrentProgramStop() {
        return currentProgramStop;
    }

    public String getCurrentProgramTitle() {
        return currentProgramTitle;
    }

    public String getEpgId() {
        return epgId;
    }

    public int getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getNextProgram2Description() {
        return nextProgram2Description;
    }

    public Date getNextProgram2Start() {
        return nextProgram2Start;
    }

    public Date getNextProgram2Stop() {
        return nextProgram2Stop;
    }

    public String getNextProgram2Title() {
        return nextProgram2Title;
    }

    public String getNextProgram3Description() {
        return nextProgram3Description;
    }

    public Date getNextProgram3Start() {
        return nextProgram3Start;
    }

    public Date getNextProgram3Stop() {
        return nextProgram3Stop;
    }

    public String getNextProgram3Title() {
        return nextProgram3Title;
    }

    public String getNextProgramDescription() {
        return nextProgramDescription;
    }

    public Date getNextProgramStart() {
        return nextProgramStart;
    }

    public Date getNextProgramStop() {
        return nextProgramStop;
    }

    public String getNextProgramTitle() {
        return nextProgramTitle;
    }

    public int getNum() {
        return num;
    }

    public int getStreamId() {
        return streamId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentProgramDescription(String currentProgramDescription) {
        this.currentProgramDescription = currentProgramDescription;
    }

    public void setCurrentProgramStart(Date currentProgramStart) {
        this.currentProgramStart = currentProgramStart;
    }

    public void setCurrentProgramStop(Date currentProgramStop) {
        this.currentProgramStop = currentProgramStop;
    }

    public void setCurrentProgramTitle(String currentProgramTitle) {
        this.currentProgramTitle = currentProgramTitle;
    }

    public void setEpgId(String epgId) {
        this.epgId = epgId;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextProgram2Description(String next2ProgramDescription) {
        this.nextProgram2Description = next2ProgramDescription;
    }

    public void setNextProgram2Start(Date next2ProgramStart) {
        this.nextProgram2Start = next2ProgramStart;
    }

    public void setNextProgram2Stop(Date next2ProgramStop) {
        this.nextProgram2Stop = next2ProgramStop;
    }

    public void setNextProgram2Title(String next2ProgramTitle) {
        this.nextProgram2Title = next2ProgramTitle;
    }

    public void setNextProgram3Description(String next3ProgramDescription) {
        this.nextProgram3Description = next3ProgramDescription;
    }

    public void setNextProgram3Start(Date next3ProgramStart) {
        this.nextProgram3Start = next3ProgramStart;
    }

    public void setNextProgram3Stop(Date next3ProgramStop) {
        this.nextProgram3Stop = next3ProgramStop;
    }

    public void setNextProgram3Title(String next3ProgramTitle) {
        this.nextProgram3Title = next3ProgramTitle;
    }

    public void setNextProgramDescription(String nextProgramDescription) {
        this.nextProgramDescription = nextProgramDescription;
    }

    public void setNextProgramStart(Date nextProgramStart) {
        this.nextProgramStart = nextProgramStart;
    }

    public void setNextProgramStop(Date nextProgramStop) {
        this.nextProgramStop = nextProgramStop;
    }

    public void setNextProgramTitle(String nextProgramTitle) {
        this.nextProgramTitle = nextProgramTitle;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    /**
     * Builds a debug string of every field except favorite. Text fields are wrapped in single
     * quotes and nulls print as null; a channel with no name shows name='null'. Dates print with
     * Date.toString in the default time zone.
     */
    @Override
    public String toString() {
        return "Channel{" +
                "id=" + id +
                ", num=" + num +
                ", name='" + name + '\'' +
                ", streamId=" + streamId +
                ", logoUrl='" + logoUrl + '\'' +
                ", epgId='" + epgId + '\'' +
                ", categoryId=" + categoryId +
                ", currentProgramTitle='" + currentProgramTitle + '\'' +
                ", currentProgramDescription='" + currentProgramDescription + '\'' +
                ", currentProgramStart=" + currentProgramStart +
                ", currentProgramStop=" + currentProgramStop +
                ", nextProgramTitle='" + nextProgramTitle + '\'' +
                ", nextProgramDescription='" + nextProgramDescription + '\'' +
                ", nextProgramStart=" + nextProgramStart +
                ", nextProgramStop=" + nextProgramStop +
                ", nextProgram2Title='" + nextProgram2Title + '\'' +
                ", nextProgram2Description='" + nextProgram2Description + '\'' +
                ", nextProgram2Start=" + nextProgram2Start +
                ", nextProgram2Stop=" + nextProgram2Stop +
                ", nextProgram3Title='" + nextProgram3Title + '\'' +
                ", nextProgram3Description='" + nextProgram3Description + '\'' +
                ", nextProgram3Start=" + nextProgram3Start +
                ", nextProgram3Stop=" + nextProgram3Stop +
                '}';
    }
}
