// Stand-in for StaticLoader's native library, which is not in this source: a Robolectric shadow. Each address
// it gives is built from the standin.url setting (this machine's stand-in server). The hidden answers (the
// integrity values XPA1-3, SCAV, SCAVV) match nothing unless a test's own call sets them.
package live.onlyp.hypersonic;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import standin.StandInServer;

@Implements(value = StaticLoader.class, isInAndroidSdk = false)
public class ShadowStaticLoader {
    private static final Map<String, String> answers = new HashMap<>();

    /** As the answer of SCAV: it gives back the text it is given, as the app's own native library does. */
    public static final String ECHO = "\u0000echo";

    /** For tests only: the answer a hidden native gives. */
    public static void setAnswer(String name, String value) {
        answers.put(name, value);
    }

    @Resetter
    public static void reset() {
        answers.clear();
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    private static String answer(String name) {
        return answers.getOrDefault(name, "");
    }

    @Implementation protected static String SCACC() { return StandInServer.url() + "categories/live/"; }
    @Implementation protected static String SCAMC() { return StandInServer.url() + "categories/movies/"; }
    @Implementation protected static String SCASC() { return StandInServer.url() + "categories/series/"; }
    @Implementation protected static String SCAL() { return StandInServer.url() + "login/"; }
    @Implementation protected static String SCAD(String scapps) { return StandInServer.url() + "licence/"; }
    @Implementation protected static String SCAPP() { return StandInServer.url() + "content/"; }
    @Implementation protected static String TMDBORIG() { return StandInServer.url() + "images/original"; }
    @Implementation protected static String TMDBW1920() { return StandInServer.url() + "images/w1920"; }
    @Implementation protected static String URLTRCK() { return StandInServer.url() + "ping/"; }
    @Implementation protected static String XPA1() { return answer("XPA1"); }
    @Implementation protected static String XPA2() { return answer("XPA2"); }
    @Implementation protected static String XPA3() { return answer("XPA3"); }
    @Implementation protected static String SCAV(String apphero) { return ECHO.equals(answer("SCAV")) ? apphero : answer("SCAV"); }
    @Implementation protected static String SCAVV(String appheroid) { return answer("SCAVV"); }
}
