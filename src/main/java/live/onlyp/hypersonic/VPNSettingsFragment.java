/*
 * Builds the network pane: three switches mirrored to boolean preferences in "IPTVHypersonicData",
 * a status label and a connect/disconnect button. Both the label and the button follow
 * OpenVPNService.getStatus(). Connecting decrypts the stored profile name and credentials with the
 * "IPTVHypersonic" key, reads the matching .ovpn asset and hands it to VpnLauncher. The label and
 * button text are refreshed on creation and after each press.
 */
package live.onlyp.hypersonic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.crypto.SecretKey;

import crypto.CipherConfig;
import crypto.CipherHelper;
import crypto.KeyStoreManager;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;
import vpn.VpnLauncher;

/**
 * The "Rede" pane: the PPN switches that MainActivity's automatic start reads, the PPN status and
 * a button that connects or disconnects it.
 */
public class VPNSettingsFragment extends Fragment {
    /**
     * Set in onCreateView. The other methods take views and the context from it, so they only work
     * after that.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vpnsettings, container, false);
        SharedPreferences sharedPref = rootView.getContext().getSharedPreferences("IPTVHypersonicData", Context.MODE_PRIVATE);

        bindSwitch(R.id.autostart_vpn, "autostartVPN", sharedPref);
        bindSwitch(R.id.use_alternative_vpn, "useAlternativeVPN", sharedPref);
        bindSwitch(R.id.use_tcp_vpn, "useTCPVPN", sharedPref);

        rootView.findViewById(R.id.vpnActionButton).setOnClickListener(v -> {
            if (isConnected()) {
                OpenVPNThread.stop();
            } else {
                startVPN(sharedPref);
            }
            showStatus();
        });
        showStatus();
        return rootView;
    }

    private void bindSwitch(int id, String key, SharedPreferences sharedPref) {
        SwitchMaterial switchView = rootView.findViewById(id);
        // A switch starts from its stored value, false when unset, and each toggle is saved at
        // once with apply.
        switchView.setChecked(sharedPref.getBoolean(key, false));
        switchView.setOnCheckedChangeListener((b, isChecked) -> sharedPref.edit().putBoolean(key, isChecked).apply());
    }

    /** Same test as MainActivity's automatic start. */
    private static boolean isConnected() {
        String status = OpenVPNService.getStatus();
        // Null, empty or "DISCONNECTED" count as disconnected. Any other status string counts as
        // connected.
        return !(status == null || status.isEmpty() || status.equals("DISCONNECTED"));
    }

    private void showStatus() {
        ((TextView) rootView.findViewById(R.id.vpn_status)).setText(isConnected() ? OpenVPNService.getStatus() : "DISCONNECTED");
        ((Button) rootView.findViewById(R.id.vpnActionButton)).setText(isConnected() ? "Desconectar" : getString(R.string.vpn_connect));
    }

    /** Picks the profile as MainActivity does and hands it to the VPN. */
    private void startVPN(SharedPreferences sharedPref) {
        try {
            KeyStoreManager keyStoreManager = new KeyStoreManager(rootView.getContext());
            SecretKey key = keyStoreManager.getSecretKey("IPTVHypersonic", null);
            CipherHelper cipherHelper = new CipherHelper(CipherConfig.DEFAULT);
            // Either the user's switch or the "useAlternativeVPNForClient" preference selects the
            // second profile.
            boolean alternative = sharedPref.getBoolean("useAlternativeVPN", false) || sharedPref.getBoolean("useAlternativeVPNForClient", false);
            // Example: if ovpnFile1 decrypts to "br" and TCP is off, the asset "br_udp.ovpn" is
            // read.
            String file = cipherHelper.decrypt(sharedPref.getString(alternative ? "ovpnFile2" : "ovpnFile1", null), key)
                    + (sharedPref.getBoolean("useTCPVPN", false) ? "_tcp.ovpn" : "_udp.ovpn");
            StringBuilder config = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(rootView.getContext().getAssets().open(file)))) {
                // Lines are joined with "\n", so the configuration text ends with a newline.
                for (String line; (line = reader.readLine()) != null; ) config.append(line).append("\n");
            }
            VpnLauncher.start(rootView.getContext(), config.toString(), "PPN",
                    cipherHelper.decrypt(sharedPref.getString("vpnUsername", null), key),
                    cipherHelper.decrypt(sharedPref.getString("vpnPassword", null), key));
        } catch (Exception e) {
            // Any exception on the way, such as an asset file that does not exist, is logged and
            // shown as a toast.
            e.printStackTrace();
            Toast.makeText(rootView.getContext(), "Não foi possível conectar à PPN", Toast.LENGTH_LONG).show();
        }
    }
}
