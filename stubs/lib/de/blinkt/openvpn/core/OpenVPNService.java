// Stand-in for ics-openvpn's OpenVPNService (not on Maven Central): no tunnel, only the status the app reads.
package de.blinkt.openvpn.core;

public class OpenVPNService {
    public static String status;

    /** The connection state ("CONNECTED", "DISCONNECTED"), null before any start. */
    public static String getStatus() {
        return status;
    }
}
