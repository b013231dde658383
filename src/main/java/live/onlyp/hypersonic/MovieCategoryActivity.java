/*
 * Hosts MovieCategoryFragment and copies the category id, name and lock flag from the launching
 * intent into the fragment's arguments.
 */
package live.onlyp.hypersonic;

import android.os.Bundle;

public class MovieCategoryActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_category);

        // Runs only on first creation, because after recreation the fragment manager restores the
        // existing fragment and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // A missing id extra becomes 0, which the fragment treats as the favorites list.
            arguments.putInt(MovieCategoryFragment.ARG_CATEGORY_ID, getIntent().getIntExtra(MovieCategoryFragment.ARG_CATEGORY_ID,0));
            arguments.putString(MovieCategoryFragment.ARG_CATEGORY_NAME, getIntent().getStringExtra(MovieCategoryFragment.ARG_CATEGORY_NAME));
            arguments.putBoolean(MovieCategoryFragment.ARG_LOCKED, getIntent().getBooleanExtra(MovieCategoryFragment.ARG_LOCKED,false));

            MovieCategoryFragment fragment = new MovieCategoryFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.movie_detail_container, fragment).commit();
        }
    }
}
