/*
 * Declares channel reads, counts, search and writes for a subclass to implement, plus one concrete
 * full-table replace.
 */
package live.onlyp.hypersonic.db;

import java.util.List;

public abstract class ChannelDao {
    public abstract List<Channel> getAll();

    public abstract List<Channel> getFavorites();

    public abstract Channel getOne(int id);

    public abstract List<Channel> getFromCategory(int categoryId);

    public abstract int countFromCategory(int categoryId);

    public abstract int countTotal();

    public abstract void insert(Channel channel);

    public abstract void insertMultiple(List<Channel> channelList);

    public abstract void update(Channel channel);

    public abstract void delete(Channel channel);

    public abstract void nukeTable();

    /**
     * Order matters: clearing first makes the list the table's whole contents, and an empty list
     * leaves it empty.
     */
    public void updateAll(List<Channel> channelList) {
        nukeTable();
        insertMultiple(channelList);
    }

    public abstract List<Channel> search(String query);
}
