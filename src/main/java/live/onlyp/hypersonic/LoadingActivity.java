package live.onlyp.hypersonic;

import androidx.appcompat.app.AppCompatActivity;

public class LoadingActivity extends AppCompatActivity {
    public static final String NTV_LIB = "hypersonic";
}
