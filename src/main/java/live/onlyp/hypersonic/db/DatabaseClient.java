package live.onlyp.hypersonic.db;

import android.content.Context;

import androidx.room.t_2;
import androidx.room.u_2;

import w0.g_2;

/**
 * Process-wide holder for an AppDatabase named ":memory:", the SQLite name for a database that is
 * never written to a file.
 */
public class FastTempDatabaseClient
{

    private AppDatabase appDatabase;
    private Context mCtx;
    private static FastTempDatabaseClient mInstance;



    private FastTempDatabaseClient(Context mCtx)
    {
        this.mCtx = mCtx;

        appDatabase = (AppDatabase) t_2.a(mCtx, AppDatabase.class, ":memory:")
                .a(new u_2.b_2() {


                    @Override
                    public void onCreate(g_2 db) {
                        super.onCreate(db);

                        // Sets SQLite's text encoding to UTF-8 when the schema is first created.
                        db.n("PRAGMA encoding='UTF-8';");
                    }
                })
                .b()
                .c();


    }

    /**
     * Synchronized, so concurrent first calls build only one instance. The Context from the first
     * call is kept, and later arguments are ignored.
     */
    public static synchronized FastTempDatabaseClient getInstance(Context mCtx)
    {
        if (mInstance == null)
        {
            mInstance = new FastTempDatabaseClient(mCtx);
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase()
    {
        return appDatabase;
    }
}
