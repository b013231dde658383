/*
 * Shows one game category from the intent extras: its games and subcategories as Gson JSON, plus
 * image URLs. One RecyclerView chains three adapters in a ConcatAdapter: the banner with its three
 * sidebar cards, the subcategory chips, and a list adapter. The list adapter is either the grid
 * over shownGames or, for Minha Lista, a row adapter. Each choice updates the header selection,
 * then refills shownGames or swaps the list adapter. The span lookup gives headers and the row
 * adapter the full width, and each grid game one column.
 */
package live.onlyp.hypersonic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import live.onlyp.hypersonic.adapters.GameCategoryRowAdapter;
import live.onlyp.hypersonic.apiservices.GameCategory;
import live.onlyp.hypersonic.apiservices.GameItem;
import live.onlyp.hypersonic.apiservices.Subcategory;
import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.FavoriteGame;

/**
 * A category's games, opened by the retro games hub with the category in its extras: the banner with the
 * Favoritos / Minha Lista / Top 10 cards, the subcategory chips, and the grid of the chosen games
 * (Minha Lista: the category's games in one row per subcategory).
 */
public class RetroGamesListActivity extends AppCompatActivity implements BannerHeaderAdapter.OnSidebarClickListener {
    /**
     * Games per grid row. Headers and the Minha Lista rows span all five columns.
     */
    private static final int COLUMNS = 5;

    /**
     * allGames never changes after onCreate. shownGames is the same list object the grid adapter
     * reads, so showGames refills it in place.
     */
    private final List<GameItem> allGames = new ArrayList<>();
    private final List<GameItem> shownGames = new ArrayList<>();
    private List<Subcategory> subcategories = new ArrayList<>();
    private String categoryCode;
    private String categoryBackground;
    private String groundfav;
    private TextView emptyText;
    private BannerHeaderAdapter bannerAdapter;
    private FiltersHeaderAdapter filtersAdapter;
    private RetroGamesAdapter gamesAdapter;
    private ConcatAdapter concatAdapter;
    /**
     * Tracks the adapter currently last in concatAdapter. setListAdapter keeps the two in step.
     */
    private RecyclerView.Adapter<?> listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retro_games_list);
        Intent intent = getIntent();
        categoryCode = intent.getStringExtra("category_code");
        categoryBackground = intent.getStringExtra("category_background");
        groundfav = intent.getStringExtra("groundfav");
        Gson gson = new Gson();
        // Gson returns null for a missing extra, which leaves allGames empty.
        List<GameItem> items = gson.fromJson(intent.getStringExtra("category_items"), new TypeToken<List<GameItem>>() {}.getType());
        if (items != null) allGames.addAll(items);
        String subs = intent.getStringExtra("category_subcategories");
        // When the extra is absent, subcategories stays an empty list, so the isEmpty checks below
        // still work.
        if (subs != null) subcategories = gson.fromJson(subs, new TypeToken<List<Subcategory>>() {}.getType());

        if (categoryBackground != null && !categoryBackground.isEmpty()) {
            Picasso.get().load(categoryBackground).fit().centerCrop().into((ImageView) findViewById(R.id.categoryBackground));
        }
        emptyText = findViewById(R.id.emptyText);
        bannerAdapter = new BannerHeaderAdapter();
        bannerAdapter.setBannerUrl(intent.getStringExtra("groundinf"));
        bannerAdapter.setSidebarData(groundfav, intent.getStringExtra("groundlist"), intent.getStringExtra("groundtop"), this);
        filtersAdapter = new FiltersHeaderAdapter();
        if (!subcategories.isEmpty()) filtersAdapter.setSubcategories(subcategories, this::onFilterSelected);
        // The grid adapter holds shownGames itself, so clear/addAll on that list plus
        // notifyDataSetChanged is enough to refresh it.
        gamesAdapter = new RetroGamesAdapter(shownGames, this::openGame, false);
        listAdapter = gamesAdapter;
        concatAdapter = new ConcatAdapter(bannerAdapter, filtersAdapter, gamesAdapter);

        RecyclerView recyclerView = findViewById(R.id.reciclecategoryjogo);
        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int headers = bannerAdapter.getItemCount() + filtersAdapter.getItemCount();
                // Example: if the banner and filters report one item each, positions 0 and 1 span
                // 5 and games from position 2 span 1, five per row. While the row adapter is in
                // place, every position spans 5.
                return position < headers || listAdapter != gamesAdapter ? COLUMNS : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(concatAdapter);
        // The screen opens on the first subcategory's games, or on all games (null) when there are
        // no subcategories.
        onFilterSelected(subcategories.isEmpty() ? null : subcategories.get(0).getCode());
    }

    /** A chip: the games of that subcategory (all games when the category has none). */
    private void onFilterSelected(String code) {
        filtersAdapter.setCurrentFilter(code);
        // A chip replaces any Favoritos, Minha Lista or Top 10 selection, so the sidebar highlight
        // is cleared.
        bannerAdapter.clearSidebarSelection();
        List<GameItem> games = new ArrayList<>();
        for (GameItem game : allGames) {
            // A null code keeps every game. Otherwise the game's subcategory code must match
            // exactly.
            if (code == null || code.equals(game.getSubcategory())) games.add(game);
        }
        showGames(games);
    }

    @Override
    public void onFavoritosClicked() {
        bannerAdapter.setSelectedSidebar(0);
        filtersAdapter.setCurrentFilter(FiltersHeaderAdapter.FILTER_FAVORITOS);
        // The database is read off the main thread. The result comes back through runOnUiThread
        // because showGames touches views and the adapter.
        new Thread(() -> {
            List<GameItem> games = new ArrayList<>();
            for (FavoriteGame favorite : DatabaseClient.getInstance(this).getAppDatabase()
                    .favoriteGameDao().getByCategoryCode(categoryCode, 0)) {
                // Stored favorites are rebuilt as GameItems from their saved fields, for this
                // category only.
                GameItem game = new GameItem(favorite.getTitle(), favorite.getType(), favorite.getCover(), favorite.getRomUrl());
                game.setInfcover(favorite.getInfcover());
                game.setDescription(favorite.getDescription());
                games.add(game);
            }
            runOnUiThread(() -> showGames(games));
        }).start();
    }

    @Override
    public void onMinhaListaClicked() {
        bannerAdapter.setSelectedSidebar(1);
        filtersAdapter.setCurrentFilter(FiltersHeaderAdapter.FILTER_MINHA_LISTA);
        // Builds one row per subcategory that has games, in subcategory order. If no row results,
        // one row holds all games under the category code.
        List<GameCategory> rows = new ArrayList<>();
        for (Subcategory subcategory : subcategories) {
            List<GameItem> games = new ArrayList<>();
            for (GameItem game : allGames) {
                if (subcategory.getCode().equals(game.getSubcategory())) games.add(game);
            }
            if (!games.isEmpty()) rows.add(new GameCategory(subcategory.getName(), categoryBackground, games));
        }
        if (rows.isEmpty()) rows.add(new GameCategory(categoryCode, categoryBackground, allGames));
        // The row adapter replaces the grid. shownGames is left as it was until the next
        // showGames.
        setListAdapter(new GameCategoryRowAdapter(rows, (game, category) -> openGame(game)));
        emptyText.setVisibility(View.GONE);
    }

    @Override
    public void onTop10Clicked() {
        bannerAdapter.setSelectedSidebar(2);
        filtersAdapter.setCurrentFilter(FiltersHeaderAdapter.FILTER_TOP_10);
        List<GameItem> games = new ArrayList<>();
        for (Subcategory subcategory : subcategories) {
            // Matching ignores case and surrounding spaces: " Top 10 " and "top10" match, "Top 5"
            // does not. Games of every matching subcategory are collected.
            String name = subcategory.getName().toUpperCase().trim();
            if (!name.equals("TOP 10") && !name.equals("TOP10")) continue;
            for (GameItem game : allGames) {
                if (subcategory.getCode().equals(game.getSubcategory())) games.add(game);
            }
        }
        showGames(games);
    }

    private void showGames(List<GameItem> games) {
        shownGames.clear();
        shownGames.addAll(games);
        // Switches back to the grid first, so the refreshed list is the one shown after Minha
        // Lista.
        setListAdapter(gamesAdapter);
        gamesAdapter.notifyDataSetChanged();
        emptyText.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void setListAdapter(RecyclerView.Adapter<?> adapter) {
        // Returning early avoids removing and re-adding an adapter that is already in place.
        if (adapter == listAdapter) return;
        // Removing before adding keeps exactly one list adapter after the two headers.
        concatAdapter.removeAdapter(listAdapter);
        listAdapter = adapter;
        concatAdapter.addAdapter(adapter);
    }

    private void openGame(GameItem game) {
        // Passes the game's fields plus this category's code and groundfav extra.
        startActivity(GameDetailActivity.newIntent(this, game.getTitle(), game.getType(), game.getCover(),
                game.getInfcover(), game.getDescription(), game.getRom(), categoryCode, groundfav));
    }
}
