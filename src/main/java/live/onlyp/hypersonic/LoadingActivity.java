package live.onlyp.hypersonic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LoadingActivity extends AppCompatActivity {
    public static final String NTV_LIB = "hypersonic";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE);
        if (prefs.getString("username", null) == null || prefs.getString("password", null) == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
