/*
 * Hosts a single SeriesCategoryFragment. The category id, name and lock flag are copied from the
 * launching intent into the fragment's arguments, and the movie category layout and its container
 * are reused.
 */
package live.onlyp.hypersonic;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class SeriesCategoryActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_category);
        // Only on a first start: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putInt(SeriesCategoryFragment.ARG_CATEGORY_ID,
                    getIntent().getIntExtra(SeriesCategoryFragment.ARG_CATEGORY_ID, -10));
            arguments.putString(SeriesCategoryFragment.ARG_CATEGORY_NAME,
                    getIntent().getStringExtra(SeriesCategoryFragment.ARG_CATEGORY_NAME));
            arguments.putBoolean(SeriesCategoryFragment.ARG_LOCKED,
                    getIntent().getBooleanExtra(SeriesCategoryFragment.ARG_LOCKED, false));
            Fragment fragment = new SeriesCategoryFragment();
            fragment.setArguments(arguments);
            this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.movie_detail_container, fragment)
                    .commit();
        }
    }
}
