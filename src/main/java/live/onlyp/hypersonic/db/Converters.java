/*
 * Room type converters that store a Date as epoch milliseconds in a Long and back. null maps to
 * null both ways, and 1000L becomes a Date one second after the epoch.
 */
package live.onlyp.hypersonic.db;

import androidx.room.TypeConverter;

import java.util.Date;

public class Converters {
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
