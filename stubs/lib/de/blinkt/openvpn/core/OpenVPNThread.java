// Stand-in for ics-openvpn's OpenVPNThread (not on Maven Central; callers' mangled h_2.d()): stop() ends the VPN.
package de.blinkt.openvpn.core;

public class OpenVPNThread {
    public static void stop() {
        OpenVPNService.status = "DISCONNECTED";
    }
}
