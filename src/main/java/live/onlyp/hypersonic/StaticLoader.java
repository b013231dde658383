/*
 * Loads the native library named by LoadingActivity.NTV_LIB when the class is first used, before
 * any of its methods can run, and exposes native static methods that return strings.
 */
package live.onlyp.hypersonic;

public class StaticLoader {
    static {
        // If loading fails, the class fails to initialize and every native method below is
        // unusable.
        System.loadLibrary(LoadingActivity.NTV_LIB);
    }

    public static native String SCACC();
    public static native String SCAMC();
    public static native String SCAMM();
    public static native String SCASC();
    public static native String SCAF();
    public static native String SCAFA();
    public static native String SCAL();
    public static native String SCAP();
    public static native String SCAT();
    /**
     * SCAD, SCAV and SCAVV take a string argument; every other method here takes none.
     */
    public static native String SCAD(String scapps);
    public static native String SCAPP();
    public static native String SCAU();

    public static native String SCAV(String apphero);
    public static native String SCAVV(String appheroid);

    public static native String TMDBORIG();
    public static native String TMDBW600();
    public static native String TMDBW1920();
    public static native String XPA1();
    public static native String XPA2();
    public static native String XPA3();
    public static native String URLTRCK();

}
