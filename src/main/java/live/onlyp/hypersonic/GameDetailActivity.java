/*
 * Shows one game's details, which are passed in as string extras built by newIntent, and lets the
 * user play or favorite it. onCreate reads the extras, binds the views, fills them with text and
 * Picasso images, and then asks the database on a background thread whether the game is already a
 * favorite. Favorite reads and writes go through favoriteGameDao, keyed by ROM, category code and
 * profile 0. Those threads are serialized on favoriteLock and report back through runOnUiThread.
 * The play button checks the platform with PlatformCoreMapper and hands title, ROM, type, cover
 * and core to EmulationActivity.
 */
package live.onlyp.hypersonic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.FavoriteGame;
import live.onlyp.hypersonic.emulation.feed.mapper.PlatformCoreMapper;
import live.onlyp.hypersonic.emulation.ui.EmulationActivity;

/**
 * Tela de detalhes de um jogo: exibe capa, descrição e permite jogar ou favoritar.
 */
public class GameDetailActivity extends androidx.appcompat.app.AppCompatActivity {

    // ─── Extras keys ─────────────────────────────────────────────────────────
    private static final String EXTRA_TITLE = "game_title";
    /**
     * The same constants are used for writing in newIntent and for reading in onCreate, so a
     * changed key stays consistent only if it changes here.
     */
    private static final String EXTRA_TYPE = "game_type";
    private static final String EXTRA_COVER = "game_cover";
    private static final String EXTRA_INFCOVER = "game_infcover";
    private static final String EXTRA_DESCRIPTION = "game_description";
    private static final String EXTRA_ROM = "game_rom";
    private static final String EXTRA_CATEGORY_CODE = "category_code";
    private static final String EXTRA_GROUNDFAV = "groundfav";

    // ─── Fields ──────────────────────────────────────────────────────────────
    private String title, type, cover, infcover, description, rom, catCode, groundfav;
    /**
     * Worker threads write this flag and the UI thread reads it in updateFavoriteButton; volatile
     * makes each write visible there without taking the lock.
     */
    private volatile boolean isFavorite = false;
    /**
     * Both the startup check and every toggle hold this lock for their whole database round trip.
     * Two quick taps therefore run one after the other, and the second sees the flag the first
     * left.
     */
    private final Object favoriteLock = new Object();

    private ImageView groundfavImage;        // Fundo Dinâmico
    private ImageView infcoverImage;         // Capa informativa
    private TextView gameTitle;
    private TextView categoryCode;
    private TextView gameDescription;
    private Button btnJogar;
    private Button btnFavorito;

    /**
     * Used only by launchGame; it is created in onCreate before any click listener exists.
     */
    private PlatformCoreMapper platformMapper;

    // ─── Factory ─────────────────────────────────────────────────────────────

    public static Intent newIntent(
        Context ctx,
        String title, String type, String cover, String infcover,
        String description, String rom, String catCode, String groundfav) {
        // Null arguments are stored as null extras, and getStringExtra later returns them as null;
        // populateUI and the favorite code handle that.
        Intent i = new Intent(ctx, GameDetailActivity.class);
        i.putExtra(EXTRA_TITLE, title);
        i.putExtra(EXTRA_TYPE, type);
        i.putExtra(EXTRA_COVER, cover);
        i.putExtra(EXTRA_INFCOVER, infcover);
        i.putExtra(EXTRA_DESCRIPTION, description);
        i.putExtra(EXTRA_ROM, rom);
        i.putExtra(EXTRA_CATEGORY_CODE, catCode);
        i.putExtra(EXTRA_GROUNDFAV, groundfav);
        return i;
    }

    // ─── Lifecycle ───────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);

        platformMapper = new PlatformCoreMapper(this);

        // Lê extras
        title = getIntent().getStringExtra(EXTRA_TITLE);
        type = getIntent().getStringExtra(EXTRA_TYPE);
        cover = getIntent().getStringExtra(EXTRA_COVER);
        infcover = getIntent().getStringExtra(EXTRA_INFCOVER);
        description = getIntent().getStringExtra(EXTRA_DESCRIPTION);
        rom = getIntent().getStringExtra(EXTRA_ROM);
        catCode = getIntent().getStringExtra(EXTRA_CATEGORY_CODE);
        groundfav = getIntent().getStringExtra(EXTRA_GROUNDFAV);

        // Bind views
        groundfavImage = findViewById(R.id.groundfavImage);
        infcoverImage = findViewById(R.id.infcoverImage);
        gameTitle = findViewById(R.id.gameTitle);
        categoryCode = findViewById(R.id.categoryCode);
        gameDescription = findViewById(R.id.gameDescription);
        btnJogar = findViewById(R.id.btnJogar);
        btnFavorito = findViewById(R.id.btnFavorito);
        Button btnVoltar = findViewById(R.id.btnVoltar);

        // Populate UI
        populateUI();

        // Checa estado de favorito no DB
        checkFavoriteState();

        // Listeners
        btnJogar.setOnClickListener(v -> launchGame());
        // A tap here may start before checkFavoriteState finishes. Whichever thread gets
        // favoriteLock first runs first, and the other waits for it.
        btnFavorito.setOnClickListener(v -> toggleFavorite());
        btnVoltar.setOnClickListener(v -> onBackPressed());

        // Foco inicial no botão Jogar
        btnJogar.post(() -> btnJogar.requestFocus());
    }

    // ─── Populate UI ─────────────────────────────────────────────────────────

    private void populateUI() {
        // Título
        gameTitle.setText(title != null && !title.isEmpty() ? title : "Jogo sem nome");

        // Código de categoria
        categoryCode.setText((catCode != null && !catCode.isEmpty()) ? catCode : "");

        // Descrição
        gameDescription.setText(description != null && !description.isEmpty() ? description : "");

        // Fundo Dinâmico — groundfav
        if (groundfav != null && !groundfav.isEmpty()) {
            // Loaded only when a URL is given; otherwise the view keeps whatever the layout set.
            // fit() makes Picasso wait for the view's measured size, and centerCrop fills it.
            Picasso.get()
                .load(groundfav)
                .fit()
                .centerCrop()
                .into(groundfavImage);
        }

        // Imagem direita — infcover (capa informativa) ou cover como fallback
        String rightImg = (infcover != null && !infcover.isEmpty()) ? infcover : cover;
        // For example, infcover "" and cover "a.jpg" loads a.jpg. If both are null or empty, the
        // else branch shows the placeholder directly.
        if (rightImg != null && !rightImg.isEmpty()) {
            // The placeholder drawable is shown while loading and stays if the load fails.
            Picasso.get()
                .load(rightImg)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.backdrop_placeholder)
                .error(R.drawable.backdrop_placeholder)
                .into(infcoverImage);
        } else {
            infcoverImage.setImageResource(R.drawable.backdrop_placeholder);
        }
    }

    // ─── Favorito ─────────────────────────────────────────────────────────────

    private void checkFavoriteState() {
        new Thread(() -> {
          synchronized (favoriteLock) {
            try {
                // Null fields become "" because toggleFavorite stores them the same way, so this
                // lookup finds rows it inserted.
                String cc = (catCode != null) ? catCode : "";
                String rr = (rom != null) ? rom : "";
                int count = DatabaseClient.getInstance(this)
                    .getAppDatabase()
                    .favoriteGameDao()
                    .isFavorite(rr, cc, 0);
                // A count above zero means a row exists for this ROM, category and profile 0.
                isFavorite = count > 0;
                runOnUiThread(this::updateFavoriteButton);
            } catch (Exception e) {
                // On failure isFavorite stays false and the button keeps its layout text.
                e.printStackTrace();
            }
          }
        }).start();
    }

    /**
     * Decides between delete and insert from the current isFavorite, read under the lock, so the
     * database and the flag change together.
     */
    private void toggleFavorite() {
        new Thread(() -> {
          synchronized (favoriteLock) {
            try {
                String cc = (catCode != null) ? catCode : "";
                String rr = (rom != null) ? rom : "";
                if (isFavorite) {
                    DatabaseClient.getInstance(this).getAppDatabase().favoriteGameDao().deleteByRomUrl(rr, cc, 0);
                    isFavorite = false;
                    runOnUiThread(() -> {
                        updateFavoriteButton();
                        Toast.makeText(this, "Removido dos favoritos", Toast.LENGTH_SHORT).show();
                    });
                } else {
                    // The row copies the activity's metadata, with rom and category normalized
                    // exactly as in checkFavoriteState; groundfav is not stored.
                    FavoriteGame fg = new FavoriteGame();
                    fg.setRomUrl(rr);
                    fg.setCategoryCode(cc);
                    fg.setTitle(title);
                    fg.setType(type);
                    fg.setCover(cover);
                    fg.setInfcover(infcover);
                    fg.setDescription(description);
                    fg.setAddedTimestamp(System.currentTimeMillis());
                    fg.setProfile(0);
                    DatabaseClient.getInstance(this).getAppDatabase().favoriteGameDao().insert(fg);
                    // The flag flips only after the DAO call returns; if the call throws, the flag
                    // keeps its old value and the error toast below is shown.
                    isFavorite = true;
                    runOnUiThread(() -> {
                        updateFavoriteButton();
                        Toast.makeText(this, "Adicionado aos favoritos", Toast.LENGTH_SHORT).show();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(this, "Erro ao salvar favorito", Toast.LENGTH_SHORT).show());
            }
          }
        }).start();
    }

    /**
     * Touches a view, so callers reach it only through runOnUiThread.
     */
    private void updateFavoriteButton() {
        btnFavorito.setText(isFavorite ? "★ Favorito" : "☆ Favorito");
    }

    // ─── Launch Game ──────────────────────────────────────────────────────────

    private void launchGame() {
        // A null type becomes "unknown", which goes to the mapper and, if rejected, into the toast
        // text.
        String rawType = (type != null) ? type : "unknown";
        if (!platformMapper.isPlatformSupported(rawType)) {
            Toast.makeText(this, "Plataforma não suportada: " + rawType, Toast.LENGTH_SHORT).show();
            return;
        }
        // The platform is checked before the ROM, so a game with an unsupported type and no ROM
        // reports the platform error.
        String core = platformMapper.getCoreForPlatform(rawType);
        if (rom == null || rom.isEmpty()) {
            Toast.makeText(this, "ROM não disponível", Toast.LENGTH_SHORT).show();
            return;
        }
        // The fallback title here is "Jogo", not the "Jogo sem nome" shown on screen, and cover is
        // passed rather than infcover.
        startActivity(EmulationActivity.Companion.newIntent(this, (title != null) ? title : "Jogo", rom, rawType, cover, core));
    }

    // ─── Back ─────────────────────────────────────────────────────────────────

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
