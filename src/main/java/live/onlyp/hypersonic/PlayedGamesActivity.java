/*
 * Shows the games the user has played in a five-column grid and launches the emulator for a chosen
 * game. loadPlayedGames reads the played-game rows on a new thread and maps each to a GameItem.
 * Back on the UI thread, it rebuilds the adapter only when the list of ROM URLs differs from the
 * last one shown. Choosing a game records its ROM URL in pendingFocusRom before starting the
 * emulation screen, and restorePendingFocus uses it to put focus back on that game after each
 * reload. The side buttons replace this screen with another section.
 */
package live.onlyp.hypersonic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import live.onlyp.hypersonic.apiservices.GameItem;
import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.PlayedGame;
import live.onlyp.hypersonic.emulation.feed.mapper.PlatformCoreMapper;
import live.onlyp.hypersonic.emulation.ui.EmulationActivity;

public class PlayedGamesActivity extends AppCompatActivity {
    
    private RecyclerView gamesRecyclerView;
    private TextView emptyText;
    private ImageView categoryBackground;
    
    private RetroGamesAdapter currentAdapter;
    /**
     * Backing list handed to the adapter, cleared and refilled in place when the data changes, and
     * only from the UI thread.
     */
    private List<GameItem> gameItems = new ArrayList<>();
    private PlatformCoreMapper platformMapper;
    
    /**
     * ROM URL of the last launched game. It is set before launch and never cleared, so every later
     * reload tries to refocus it.
     */
    private String pendingFocusRom = null;
    /**
     * ROM URLs, in display order, from the last load that was applied to the grid.
     */
    private List<String> lastLoadedRoms = new ArrayList<>(); // Para detectar mudanças
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_played_games);
        
        platformMapper = new PlatformCoreMapper(this);
        
        gamesRecyclerView = findViewById(R.id.gamesRecyclerView);
        emptyText = findViewById(R.id.emptyText);
        categoryBackground = findViewById(R.id.categoryBackground);
        
        gamesRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        categoryBackground.setImageResource(R.drawable.doom_bg);
        
        loadPlayedGames();
        
        ImageView retroGamesButton = findViewById(R.id.retroGamesButton);
        if (retroGamesButton != null) {
            retroGamesButton.setSelected(true);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Sempre recarregar ao voltar para a tela
        loadPlayedGames();
    }
    
    private void loadPlayedGames() {
        // Database access runs off the main thread, and all view and list updates are posted back
        // with runOnUiThread.
        new Thread(() -> {
            try {
                // Buscar jogos do banco
                List<PlayedGame> playedGames = DatabaseClient
                        .getInstance(this)
                        .getAppDatabase()
                        .playedGameDao()
                        .getAll(0);
                
                List<GameItem> newGameItems = new ArrayList<>();
                List<String> newRoms = new ArrayList<>();
                
                for (PlayedGame game : playedGames) {
                    GameItem gameItem = new GameItem(
                            game.getTitle(),
                            game.getPlatformType(),
                            game.getCoverUrl(),
                            game.getRomUrl()
                    );
                    newGameItems.add(gameItem);
                    newRoms.add(game.getRomUrl());
                }
                
                // Verificar se realmente mudou algo
                boolean hasChanged = !newRoms.equals(lastLoadedRoms);
                
                runOnUiThread(() -> {
                    // With no change and an existing grid, the adapter is kept so scroll and focus
                    // are untouched. An empty result leaves currentAdapter null, so later empty
                    // loads still pass through to the empty view.
                    if (!hasChanged && currentAdapter != null) {
                        // Não mudou nada, apenas restaura o foco
                        restorePendingFocus();
                        return;
                    }
                    
                    // Mudou, atualiza tudo
                    gameItems.clear();
                    gameItems.addAll(newGameItems);
                    lastLoadedRoms = newRoms;
                    
                    if (gameItems.isEmpty()) {
                        emptyText.setVisibility(View.VISIBLE);
                        gamesRecyclerView.setVisibility(View.GONE);
                        currentAdapter = null;
                    } else {
                        emptyText.setVisibility(View.GONE);
                        gamesRecyclerView.setVisibility(View.VISIBLE);
                        currentAdapter = new RetroGamesAdapter(
                                gameItems,
                                this::onGameSelected,
                                false
                        );
                        gamesRecyclerView.setAdapter(currentAdapter);
                        
                        restorePendingFocus();
                    }
                });
                
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    Toast.makeText(this, 
                        "Erro ao carregar jogos: " + e.getMessage(), 
                        Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }
    
    private void onGameSelected(GameItem gameItem) {
        // A missing platform type becomes unknown, which is then checked against the mapper like
        // any other type.
        String platformType = gameItem.getType() != null ? gameItem.getType() : "unknown";
        
        if (!platformMapper.isPlatformSupported(platformType)) {
            Toast.makeText(this, "Plataforma não suportada: " + platformType, 
                    Toast.LENGTH_SHORT).show();
            return;
        }
        
        String coreName = platformMapper.getCoreForPlatform(platformType);
        
        if (gameItem.getRom() != null && !gameItem.getRom().isEmpty()) {
            // Stored before launch so the reload in onResume can refocus this game on return.
            pendingFocusRom = gameItem.getRom();
            
            Intent intent = EmulationActivity.Companion.newIntent(
                    this,
                    gameItem.getTitle() != null ? gameItem.getTitle() : "Jogo",
                    gameItem.getRom(),
                    platformType,
                    gameItem.getCover(),
                    coreName
            );
            startActivity(intent);
        } else {
            Toast.makeText(this, "ROM não disponível", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Restaura o foco no jogo que foi executado anteriormente
     */
    private void restorePendingFocus() {
        // Nothing to restore until a game has been launched from this screen.
        if (pendingFocusRom == null) {
            return;
        }

        int indexToFocus = -1;
        // The first grid item whose ROM URL matches wins; if none matches, for example because the
        // game is gone from the list, focus is left alone.
        for (int i = 0; i < gameItems.size(); i++) {
            if (Objects.equals(pendingFocusRom, gameItems.get(i).getRom())) {
                indexToFocus = i;
                break;
            }
        }

        if (indexToFocus >= 0) {
            final int finalIndex = indexToFocus;
            // The first post scrolls after the current layout pass, and the nested post waits for
            // the next pass so the item's holder exists before focus is requested. If it is still
            // not laid out, focus is skipped.
            gamesRecyclerView.post(() -> {
                gamesRecyclerView.scrollToPosition(finalIndex);
                gamesRecyclerView.post(() -> {
                    RecyclerView.ViewHolder holder = gamesRecyclerView.findViewHolderForAdapterPosition(finalIndex);
                    if (holder != null && holder.itemView != null) {
                        holder.itemView.requestFocus();
                    }
                });
            });
        }
    }
    
    @SuppressLint("NonConstantResourceId")
    public void buttonActionHandle(View view) {
        Intent newActivity = null;
        int id = view.getId();
        if (id == R.id.liveTVButton) {
            newActivity = new Intent(this, LivePlayerActivity.class);
            startActivity(newActivity);
            finish();
        } else if (id == R.id.moviesButton) {
            newActivity = new Intent(this, MovieCategoriesActivity.class);
            startActivity(newActivity);
            finish();
        } else if (id == R.id.seriesButton) {
            newActivity = new Intent(this, SeriesCategoriesActivity.class);
            startActivity(newActivity);
            finish();
        } else if (id == R.id.kidsButton) {
            newActivity = new Intent(this, MainActivity.class);
            startActivity(newActivity);
            finish();
        } else if (id == R.id.userPageButton) {
            newActivity = new Intent(this, MainActivity.class);
            startActivity(newActivity);
            finish();
        } else if (id == R.id.retroGamesButton) {
            newActivity = new Intent(this, RetroGamesActivity.class);
            startActivity(newActivity);
            finish();
        } else if (id == R.id.settingsButton) {
            newActivity = new Intent(this, SettingsActivity.class);
            startActivity(newActivity);
            finish();
        } else if (id == R.id.profileButton) {
            newActivity = new Intent(this, MainActivity.class);
            startActivity(newActivity);
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
