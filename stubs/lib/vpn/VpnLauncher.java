// Stand-in for ics-openvpn's launcher (not on Maven Central): takes an inline .ovpn profile, records the connection asked for and marks the VPN up.
package vpn;

import android.content.Context;

import de.blinkt.openvpn.core.OpenVPNService;

public class VpnLauncher {
    /** The last connection asked for: profile text, name and credentials. */
    public static String config, name, username, password;

    public static void start(Context context, String config, String name, String username, String password) {
        if (config == null || !config.contains("remote ")) throw new IllegalArgumentException("no remote in profile");
        VpnLauncher.config = config; VpnLauncher.name = name; VpnLauncher.username = username; VpnLauncher.password = password;
        OpenVPNService.status = "CONNECTED";
    }
}
