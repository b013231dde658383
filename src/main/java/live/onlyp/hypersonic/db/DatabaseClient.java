package live.onlyp.hypersonic.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Process-wide holder for an AppDatabase named ":memory:", which Room keeps in a file of that name
 * in the app's databases folder (SQLite makes an in-memory database only for a null name).
 */
public class DatabaseClient
{

    private AppDatabase appDatabase;
    private Context mCtx;
    private static DatabaseClient mInstance;



    private DatabaseClient(Context mCtx)
    {
        this.mCtx = mCtx;

        appDatabase = (AppDatabase) Room.databaseBuilder(mCtx, AppDatabase.class, ":memory:")
                .addCallback(new RoomDatabase.Callback() {


                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        super.onCreate(db);

                        // Sets SQLite's text encoding to UTF-8 when the schema is first created.
                        db.execSQL("PRAGMA encoding='UTF-8';");
                    }
                })
                .allowMainThreadQueries()
                .build();


    }

    /**
     * Synchronized, so concurrent first calls build only one instance. The Context from the first
     * call is kept, and later arguments are ignored.
     */
    public static synchronized DatabaseClient getInstance(Context mCtx)
    {
        if (mInstance == null)
        {
            mInstance = new DatabaseClient(mCtx);
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase()
    {
        return appDatabase;
    }
}
