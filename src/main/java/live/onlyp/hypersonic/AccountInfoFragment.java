/*
 * Shows the stored username and expiry date and offers logout. onCreateView inflates the layout
 * and sets the version label from a string built from an int table and passed through
 * StaticLoader.SCAVV. It then makes sure a keystore key exists under the alias and decrypts the
 * two values kept in the private preferences file. The logout button wipes the database tables and
 * every preference, then starts LoadingActivity.
 */
package live.onlyp.hypersonic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import crypto.CipherHelper;
import crypto.CipherConfig;
import crypto.KeyStoreManager;

import javax.crypto.SecretKey;

import live.onlyp.hypersonic.db.DatabaseClient;

public class AccountInfoFragment extends Fragment {
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        this.rootView = inflater.inflate(R.layout.fragment_accountinfo, container, false);
        TextView username = rootView.findViewById(R.id.username);
        TextView expireDate = rootView.findViewById(R.id.expire_date);
        TextView appName = rootView.findViewById(R.id.app_version);
        StringBuilder label = new StringBuilder();
        int[] encoded = {22016, 25856, 29184, 29440, 24832, 28416};
        for (int i = 0; i < 6; i++) {
            int code = encoded[i];
            // each value holds one character with its two bytes swapped
            label.append((char) ((code << 8 | (code & 0xffff) >> 8) & 0xffff));
        }
        appName.setText(StaticLoader.SCAVV(label.toString()));

        KeyStoreManager keyStoreManager = new KeyStoreManager(rootView.getContext());
        // The key is generated on first use, so a fresh install has a key but no stored values
        // yet. AppStoreFragment uses the same alias and the same preferences file.
        if(!(keyStoreManager.containsAlias("IPTVHypersonic"))){
            keyStoreManager.generateKey("IPTVHypersonic", null);
        }
        SecretKey secretKey = keyStoreManager.getSecretKey("IPTVHypersonic", null);
        CipherHelper cipherHelper = new CipherHelper(CipherConfig.DEFAULT);


        SharedPreferences sharedPreferences = rootView.getContext().getSharedPreferences("IPTVHypersonicData", Context.MODE_PRIVATE);
        String encryptedUsername = sharedPreferences.getString("username", null);
        String encryptedExpireDate = sharedPreferences.getString("expireDate", null);
        // Both values must be present. If either is missing, nothing is decrypted and both text
        // views keep their layout text.
        if(encryptedUsername != null && encryptedExpireDate != null){
           String decryptedUsername = cipherHelper.decrypt(encryptedUsername, secretKey);
           String decryptedExpireDate = cipherHelper.decrypt(encryptedExpireDate, secretKey);

           username.setText(decryptedUsername);
           expireDate.setText(decryptedExpireDate);
        }

        Button logoutButton = rootView.findViewById(R.id.logoutButton);
        logoutButton.setOnClickListener(v -> {
            DatabaseClient.getInstance(rootView.getContext()).getAppDatabase().clearAllTables();
            // clear removes every key in the shared file, including the appstoreJson URL that
            // AppStoreFragment reads. apply then writes the change in the background.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
            // This fragment's activity is not finished here, so LoadingActivity opens on top of
            // it.
            startActivity(new Intent(rootView.getContext(), LoadingActivity.class));
        });
        return this.rootView;
    }

}
