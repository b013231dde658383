// Stand-in for ics-openvpn's launcher (not on Maven Central): takes an inline .ovpn profile and marks the VPN up.
package vpn;

import android.content.Context;

import de.blinkt.openvpn.core.OpenVPNService;

public class VpnLauncher {
    public static void start(Context context, String config, String name, String username, String password) {
        if (config == null || !config.contains("remote ")) throw new IllegalArgumentException("no remote in profile");
        OpenVPNService.status = "CONNECTED";
    }
}
