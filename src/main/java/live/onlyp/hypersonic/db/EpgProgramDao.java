/*
 * Declares EPG lookups for one epgId at a given time (current plus the three that follow), a full
 * read, and table writes, leaving each to a subclass.
 */
package live.onlyp.hypersonic.db;

import java.util.List;

public abstract class EpgProgramDao {
    public abstract EpgProgram getCurrent(String epgId, long currentTime);

    public abstract EpgProgram getNext(String epgId, long currentTime);

    public abstract EpgProgram getNext2(String epgId, long currentTime);

    public abstract EpgProgram getNext3(String epgId, long currentTime);

    public abstract List<EpgProgram> getAll();

    public abstract void nukeTable();

    public abstract void insert(EpgProgram epgProgram);

    public abstract void insertMultiple(List<EpgProgram> epgProgramList);

    public abstract void update(EpgProgram epgProgram);

    /**
     * Deletes every program before inserting, so the list replaces the table's contents wholesale.
     */
    public void updateAll(List<EpgProgram> epgProgramList) {
        nukeTable();
        insertMultiple(epgProgramList);
    }
}
