package live.onlyp.hypersonic.db;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application and files folder, while DatabaseClient's holder lives as long as
 * the class: tests that use the database call this after each test, as when the app's process ends.
 */
public final class DatabaseReset {
    private DatabaseReset() {}

    public static void endProcess() throws Exception {
        Field instance = DatabaseClient.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        DatabaseClient client = (DatabaseClient) instance.get(null);
        if (client != null) client.getAppDatabase().close();
        instance.set(null, null);
    }
}
