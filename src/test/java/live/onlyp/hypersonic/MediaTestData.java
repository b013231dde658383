package live.onlyp.hypersonic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.media3.exoplayer.ExoPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import live.onlyp.hypersonic.db.AppDatabase;
import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.LockedMovieCategory;
import live.onlyp.hypersonic.db.Movie;
import live.onlyp.hypersonic.db.MovieCategory;
import live.onlyp.hypersonic.db.Series;
import live.onlyp.hypersonic.db.SeriesCategory;

/** The panel's catalogue put into the database as the catalogue loading does, and helpers for the media tests. */
final class MediaTestData {
    private MediaTestData() {}

    /** Logs in as demo and stores two movie and two series categories (movie category 2 locked) with their items. */
    static AppDatabase load(Context context) throws Exception {
        LoginActivityTest.login("demo", "demo123");
        AppDatabase db = DatabaseClient.getInstance(context).getAppDatabase();
        String[] categories = {"Lançamentos", "Ação"};
        for (int i = 0; i < 2; i++) {
            MovieCategory m = new MovieCategory();
            m.setCategoryId(i + 1);
            m.setName(categories[i]);
            db.movieCategoryDao().insert(m);
            SeriesCategory s = new SeriesCategory();
            s.setCategoryId(i + 1);
            s.setName(i == 0 ? "Drama" : "Comédia");
            db.seriesCategoryDao().insert(s);
        }
        LockedMovieCategory locked = new LockedMovieCategory();
        locked.setCategoryId(2);
        locked.setLocked(true);
        db.lockedMovieCategoryDao().insert(locked);
        String[] names = {"Noite Fria (2022)", "A Viagem (2021)", "Corrida Final", "Trovão"};
        for (int i = 0; i < names.length; i++) {
            Movie movie = new Movie();
            movie.setNum(i + 1);
            movie.setStreamId(201 + i);
            movie.setName(names[i]);
            movie.setRating(3.5f);
            movie.setContainerExtension("mp4");
            movie.setCategoryId(i < 3 ? 1 : 2);
            db.movieDao().insert(movie);
        }
        for (int i = 0; i < 2; i++) {
            Series series = new Series();
            series.setNum(i + 1);
            series.setSeriesId(301 + i);
            series.setName(i == 0 ? "Casa Grande" : "Rindo à Toa");
            series.setCategoryId(i + 1);
            db.seriesDao().insert(series);
        }
        return db;
    }

    /** Lets the screens' background loads (plain threads) end before the database goes, as they would before the process ends. */
    static void endProcess() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (thread != Thread.currentThread() && frame.getClassName().startsWith("live.onlyp.hypersonic.")) {
                    thread.join(10000);
                    break;
                }
            }
        }
        live.onlyp.hypersonic.db.DatabaseReset.endProcess();
    }

    /** Runs the main looper until the condition holds (at most ten seconds). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Nothing decodes video here: puts in the activity's place a player that reports playing at the given
     * second of the given length, and records the positions it is sent to.
     */
    static List<Long> playAt(MediaPlayerActivity activity, long second, long length) throws Exception {
        List<Long> seeks = new ArrayList<>();
        boolean[] playing = {true};
        ((ExoPlayer) field(activity, "player")).release();
        Object fake = Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(), new Class<?>[] {ExoPlayer.class}, (p, m, args) -> {
            switch (m.getName()) {
                case "isPlaying": case "getPlayWhenReady": return playing[0];
                case "stop": case "release": playing[0] = false; return null;
                case "getCurrentPosition": return second * 1000;
                case "getDuration": return length * 1000;
                case "seekTo": seeks.add((Long) args[args.length - 1]); return null;
                default:
                    Class<?> t = m.getReturnType();
                    return t == boolean.class ? (Object) false : t == long.class ? (Object) 0L : t == int.class ? (Object) 0 : t == float.class ? (Object) 0f : null;
            }
        });
        Field field = MediaPlayerActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        field.set(activity, fake);
        return seeks;
    }
}
