// Stand-in for ics-openvpn's VPN thread (mangled name kept as its callers use it): d() stops the VPN.
package de.blinkt.openvpn.core;

public class h_2 {
    public static void d() {
        OpenVPNService.status = "DISCONNECTED";
    }
}
