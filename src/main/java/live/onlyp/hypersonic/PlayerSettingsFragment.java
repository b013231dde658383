/*
 * Shows three player switches and stores their values in the IPTVHypersonicData shared preferences
 * as the user flips them. The lite-mode switch writes liteMode and is hidden when either the
 * reseller flag or the forced lite-mode flag is set. The external-player and built-in player
 * switches both write the single key externalPlayer, with opposite meaning, and keep each other
 * opposite.
 */
package live.onlyp.hypersonic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.google.android.material.switchmaterial.SwitchMaterial;

public class PlayerSettingsFragment extends Fragment {
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_player_settings, container, false);

        SwitchMaterial enableLiteMode = rootView.findViewById(R.id.litemode_switch);
        SwitchMaterial useExternalPlayer = rootView.findViewById(R.id.external_player_switch);
        SwitchMaterial useExoPlayer = rootView.findViewById(R.id.use_exo_switch);

        SharedPreferences sharedPref = rootView.getContext().getSharedPreferences(
                "IPTVHypersonicData", Context.MODE_PRIVATE);

        boolean liteMode = sharedPref.getBoolean("liteMode", false);

        boolean resellerLiteMode = sharedPref.getBoolean("resellerEnableLiteMode", false);
        boolean liteModeForcedForClient = sharedPref.getBoolean("liteModeForcedForClient", false);

        boolean externalPlayer = sharedPref.getBoolean("externalPlayer", false);

        // Both player switches come from one stored value, so they start opposite.
        enableLiteMode.setChecked(liteMode);
        useExternalPlayer.setChecked(externalPlayer);
        useExoPlayer.setChecked(!externalPlayer);

        // The switch is only hidden; the stored liteMode value is left as it is.
        if (resellerLiteMode || liteModeForcedForClient)
            enableLiteMode.setVisibility(View.GONE);

        enableLiteMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("liteMode", isChecked);
                editor.apply();
            }
        });

        useExternalPlayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the other switch fires its listener only when its state actually
                // changes. That listener then sets this switch to the value it already has, which
                // fires nothing, so the chain stops after one hop. For example, turning external
                // on sets the other off, and both handlers write externalPlayer as true.
                useExoPlayer.setChecked(!isChecked);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("externalPlayer", isChecked);
                editor.apply();
            }
        });

        useExoPlayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useExternalPlayer.setChecked(!isChecked);
                SharedPreferences.Editor editor = sharedPref.edit();
                // Stores the inverse, since this switch is on when the external player is off.
                editor.putBoolean("externalPlayer", !isChecked);
                editor.apply();
            }
        });

        return rootView;
    }
}
