/*
 * Room DAO for channel categories. It reads all rows, or one row by row id or by category_id, and
 * writes with replace-on-conflict. It can also swap the whole table in one transaction.
 * getAllWithLockStatus joins the lock rows so each category carries its locked flag.
 */
package live.onlyp.hypersonic.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

@Dao
public abstract class ChannelCategoryDao {
    @Query("SELECT * FROM channel_categories")
    public abstract List<ChannelCategory> getAll();

    @Query("SELECT * FROM channel_categories WHERE id = :id LIMIT 1")
    public abstract ChannelCategory getOne(int id);

    @Query("SELECT * FROM channel_categories WHERE category_id = :categoryId LIMIT 1")
    public abstract ChannelCategory getOneByCategoryId(int categoryId);

    @Query("DELETE FROM channel_categories")
    public abstract void nukeTable();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(ChannelCategory channelCategory);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertMultiple(List<ChannelCategory> channelCategoryList);

    @Update
    public abstract void update(ChannelCategory channelCategory);

    @Delete
    public abstract void delete(ChannelCategory channelCategory);

    @Transaction
    public void updateAll(List<ChannelCategory> channelCategoryList) {
        nukeTable();
        insertMultiple(channelCategoryList);
    }

    /**
     * A category with no lock row gets NULL for locked, which reads as false. A category matched
     * by two lock rows appears twice.
     */
    @Query("SELECT channel_categories.id as id, channel_categories.category_id as category_id, channel_categories.name as name, locked_channel_categories.locked as locked FROM channel_categories LEFT JOIN locked_channel_categories ON channel_categories.category_id = locked_channel_categories.category_id;")
    public abstract List<ChannelCategory> getAllWithLockStatus();
}
