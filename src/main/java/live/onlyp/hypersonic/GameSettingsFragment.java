/*
 * A settings screen for emulation with three parts: two preference switches, a count of recently
 * played games, and a list of downloaded ROMs. Each switch writes its boolean to the
 * IPTVHypersonicData preferences as soon as it changes; a missing key reads as true. The recent
 * count is queried from playedGameDao for profile 0 on a background thread and posted back only
 * while the fragment is added. The downloaded list comes from RomDownloader.getCachedGames and is
 * shown by the nested adapter. Every deletion goes through a confirmation dialog and then reloads
 * the list and its total size through loadDownloadedGames.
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
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.emulation.core.RomDownloader;
import live.onlyp.hypersonic.emulation.feed.mapper.PlatformCoreMapper;

/**
 * Views and helpers are assigned in onCreateView, and every other method uses them after that.
 */
public class GameSettingsFragment extends Fragment {
	private static final String ARG_SHOW_BACK = "arg_show_back";

    private TextView tvRecentCount;
    private Button btnClearRecents;
    private RecyclerView rvDownloadedGames;
    private TextView tvTotalSize;
    private TextView tvEmptyState;
    private Button btnClearAll;

    private RomDownloader romDownloader;
    private PlatformCoreMapper platformMapper;
    private DownloadedGamesAdapter adapter;

    /**
     * The flag is kept in the fragment's arguments Bundle, which onCreateView reads back.
     */
    public static GameSettingsFragment newInstance(boolean showBackButton) {
        GameSettingsFragment fragment = new GameSettingsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_BACK, showBackButton);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both switches are stored in this preferences file under these two keys.
     */
    private static final String PREFS_NAME = "IPTVHypersonicData";
    private static final String KEY_SHOW_VIRTUAL_CONTROLS = "game_show_virtual_controls";
    private static final String KEY_AUTO_SAVE = "game_auto_save";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_settings, container, false);

        // Botão de voltar
        ImageButton btnBack = view.findViewById(R.id.btnBackGameSettings);
        // A fragment created without arguments, or with the flag false, leaves the back and app
        // store buttons in their layout visibility.
        boolean showBackButton = getArguments() != null && getArguments().getBoolean(ARG_SHOW_BACK, false);
        if (showBackButton && btnBack != null) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            });
        }

        // ── Botão AppStore ──────────────────────────────────────
        Button btnAppStore = view.findViewById(R.id.btnAppStoreFromGameSettings);
        // Shown only together with the back button. It opens SettingsActivity with the extra
        // settings_initial_pane set to 1.
        if (showBackButton && btnAppStore != null) {
            btnAppStore.setVisibility(View.VISIBLE);
            btnAppStore.setOnClickListener(v -> {
                if (getActivity() == null) return;
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                intent.putExtra("settings_initial_pane", 1);
                startActivity(intent);
            });
        }

        SharedPreferences settingsPrefs = requireContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SwitchMaterial switchShowVirtualControls = view.findViewById(R.id.switch_show_virtual_controls);
        SwitchMaterial switchAutoSave = view.findViewById(R.id.switch_auto_save);

        // A key that has never been written reads as true, so both options start enabled.
        boolean showVirtualControls = settingsPrefs.getBoolean(KEY_SHOW_VIRTUAL_CONTROLS, true);
        boolean autoSaveEnabled = settingsPrefs.getBoolean(KEY_AUTO_SAVE, true);

        // The initial state is set before the listeners are attached, so restoring it does not
        // trigger a preference write.
        switchShowVirtualControls.setChecked(showVirtualControls);
        switchAutoSave.setChecked(autoSaveEnabled);

        // ── Config de Emulação ──────────────────────────────────
        switchShowVirtualControls.setOnCheckedChangeListener((buttonView, isChecked) ->
            settingsPrefs.edit().putBoolean(KEY_SHOW_VIRTUAL_CONTROLS, isChecked).apply());

        // apply() queues the write without blocking the UI thread.
        switchAutoSave.setOnCheckedChangeListener((buttonView, isChecked) ->
            settingsPrefs.edit().putBoolean(KEY_AUTO_SAVE, isChecked).apply());

        // ── "Recentes" ──────────────────────────────────────────
        tvRecentCount = view.findViewById(R.id.tvRecentCount);
        btnClearRecents = view.findViewById(R.id.btnClearRecents);
        btnClearRecents.setOnClickListener(v -> confirmClearRecents());
        // Must come after the two fields above are assigned, because the posted UI update uses
        // them.
        loadRecentGamesCount();

        // ── Jogos Baixados ──────────────────────────────────────
        rvDownloadedGames = view.findViewById(R.id.rvDownloadedGames);
        tvTotalSize = view.findViewById(R.id.tvTotalSize);
        tvEmptyState = view.findViewById(R.id.tvEmptyState);
        btnClearAll = view.findViewById(R.id.btnClearAll);

        romDownloader = new RomDownloader(requireContext());
        platformMapper = new PlatformCoreMapper(requireContext());

        // The adapter gets its own mutable ArrayList, because updateList clears it and refills it
        // in place.
        adapter = new DownloadedGamesAdapter(new ArrayList<>(), this::onDeleteGame, platformMapper);
        rvDownloadedGames.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvDownloadedGames.setAdapter(adapter);

        btnClearAll.setOnClickListener(v -> confirmClearAll());

        // RomDownloader and the adapter must already exist here, since this call uses both.
        loadDownloadedGames();

        return view;
    }

    /**
     * Runs on the calling thread and rebuilds everything from getCachedGames. An empty list hides
     * the list and the clear-all button and blanks the total; otherwise the file sizes are summed.
     */
    private void loadDownloadedGames() {
        List<RomDownloader.CachedRomInfo> games = romDownloader.getCachedGames();
        adapter.updateList(games);

        if (games.isEmpty()) {
            tvEmptyState.setVisibility(View.VISIBLE);
            rvDownloadedGames.setVisibility(View.GONE);
            btnClearAll.setVisibility(View.GONE);
            tvTotalSize.setText("");
        } else {
            tvEmptyState.setVisibility(View.GONE);
            rvDownloadedGames.setVisibility(View.VISIBLE);
            btnClearAll.setVisibility(View.VISIBLE);

            long totalSize = 0;
            for (RomDownloader.CachedRomInfo game : games) {
                totalSize += game.getFileSize();
            }
            // For example, three files of 1,048,576 bytes sum to 3,145,728, which gives "Total:
            // 3.0 MB" or "3,0 MB", depending on the default locale.
            tvTotalSize.setText(String.format("Total: %s", formatFileSize(totalSize)));
        }
    }

    /**
     * Called by the adapter from either the trash icon or the row click. After confirmation it
     * removes the entry by ROM URL and reloads the whole list.
     */
    private void onDeleteGame(RomDownloader.CachedRomInfo game) {
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle("Excluir jogo")
                .setMessage("Deseja excluir \"" + game.getGameTitle() + "\"?\n" +
                     "Isso liberará " + formatFileSize(game.getFileSize()) + " de espaço.")
                .setPositiveButton("Excluir", (dialog, which) -> {
                    romDownloader.removeFromCache(game.getRomUrl());
                    loadDownloadedGames();
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    /**
     * Reads the cache again, so the count and size in the dialog reflect the cache now rather than
     * the rows on screen.
     */
    private void confirmClearAll() {
        List<RomDownloader.CachedRomInfo> games = romDownloader.getCachedGames();
        long totalSize = 0;
        for (RomDownloader.CachedRomInfo game : games) {
            totalSize += game.getFileSize();
        }

        new MaterialAlertDialogBuilder(requireContext())
                .setTitle("Excluir todos os jogos")
                .setMessage("Deseja excluir todos os " + games.size() + " jogos baixados?\n" +
                     "Isso liberará " + formatFileSize(totalSize) + " de espaço.")
                .setPositiveButton("Excluir Todos", (dialog, which) -> {
                    romDownloader.clearCache();
                    loadDownloadedGames();
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    // ── Recentes ──────────────────────────────────────────────────────────────

    private void loadRecentGamesCount() {
        // The query runs off the UI thread. If requireContext throws because the fragment has
        // detached, the exception is swallowed, and the isAdded check skips the UI update once the
        // fragment is gone.
        new Thread(() -> {
            try {
                int count = DatabaseClient.getInstance(requireContext())
                    .getAppDatabase()
                    .playedGameDao()
                    .getCount(0);
                if (isAdded()) {
                    requireActivity().runOnUiThread(() -> {
                        // With zero entries there is nothing to clear, so the button is disabled
                        // and dimmed to half opacity. A count of 1 uses the singular wording.
                        if (count == 0) {
                            tvRecentCount.setText("Nenhum jogo na lista");
                            btnClearRecents.setEnabled(false);
                            btnClearRecents.setAlpha(0.5f);
                        } else {
                            tvRecentCount.setText(count + (count == 1 ? " jogo na lista" : " jogos na lista"));
                            btnClearRecents.setEnabled(true);
                            btnClearRecents.setAlpha(1f);
                        }
                    });
                }
            } catch (Exception ignored) {}
        }).start();
    }

    /**
     * Only the played-games rows for profile 0 are deleted; cached ROM files are left alone. When
     * the deletion finishes, loadRecentGamesCount starts its own thread to refresh the label.
     */
    private void confirmClearRecents() {
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle("Limpar jogos recentes")
                .setMessage("Deseja limpar a lista de jogos recentes?\nOs jogos baixados NÃO serão excluídos.")
                .setPositiveButton("Limpar", (dialog, which) -> new Thread(() -> {
                    try {
                        DatabaseClient.getInstance(requireContext())
                            .getAppDatabase()
                            .playedGameDao()
                            .deleteAllByProfile(0);
                        if (isAdded()) {
                            requireActivity().runOnUiThread(this::loadRecentGamesCount);
                        }
                    } catch (Exception ignored) {}
                }).start())
                .setNegativeButton("Cancelar", null)
                .show();
    }

    /**
     * Binary units with 1024 steps. 1023 gives "1023 B", 1536 gives "1.5 KB", and 5,368,709,120
     * gives "5.00 GB". 1024*1024*1024 is 1,073,741,824, which still fits in an int, so the last
     * threshold does not overflow.
     */
    static String formatFileSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format(Locale.getDefault(), "%.1f KB", bytes / 1024.0);
        if (bytes < 1024 * 1024 * 1024) return String.format(Locale.getDefault(), "%.1f MB", bytes / (1024.0 * 1024.0));
        return String.format(Locale.getDefault(), "%.2f GB", bytes / (1024.0 * 1024.0 * 1024.0));
    }

    // ── Adapter para a lista de jogos ────────────────────────────────────────

    interface OnDeleteClickListener {
        /**
         * Lets the adapter pass a tapped entry back to the fragment's onDeleteGame without holding
         * a fragment reference.
         */
        void onDelete(RomDownloader.CachedRomInfo game);
    }

    /**
     * Holds the list instance it was given and changes it only through updateList. It looks up
     * display names with the fragment's PlatformCoreMapper.
     */
    static class DownloadedGamesAdapter extends RecyclerView.Adapter<DownloadedGamesAdapter.ViewHolder> {
        private final List<RomDownloader.CachedRomInfo> games;
        private final OnDeleteClickListener deleteListener;
        private final PlatformCoreMapper platformMapper;

        DownloadedGamesAdapter(List<RomDownloader.CachedRomInfo> games,
                               OnDeleteClickListener deleteListener,
                               PlatformCoreMapper platformMapper) {
            this.games = games;
            this.deleteListener = deleteListener;
            this.platformMapper = platformMapper;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_downloaded_game, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // All listeners are set again on every bind, so a recycled holder always acts on the
            // game at its current position.
            RomDownloader.CachedRomInfo game = games.get(position);
            holder.tvGameTitle.setText(game.getGameTitle());

            // Nome de exibição da plataforma
            String platformName = platformMapper.getDisplayName(game.getPlatformType());
            holder.tvPlatform.setText(platformName);

            // Tamanho do arquivo
            holder.tvFileSize.setText(formatFileSize(game.getFileSize()));

            // Botão de lixeira
            holder.btnDelete.setOnClickListener(v -> deleteListener.onDelete(game));

            // Destaque no foco + clique para excluir
            holder.itemView.setOnClickListener(v -> deleteListener.onDelete(game));
            // For D-pad focus, the focused row gets a translucent white background and a brighter
            // red icon tint; losing focus restores a transparent background and the normal red.
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    v.setBackgroundColor(0x33FFFFFF);
                    holder.btnDelete.setColorFilter(0xFFFF6666);
                } else {
                    v.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    holder.btnDelete.setColorFilter(0xFFFF4444);
                }
            });
        }

        @Override
        public int getItemCount() {
            return games.size();
        }

        /**
         * Replaces the contents in place and redraws every row, since notifyDataSetChanged gives
         * no per-item changes.
         */
        void updateList(List<RomDownloader.CachedRomInfo> newList) {
            games.clear();
            games.addAll(newList);
            notifyDataSetChanged();
        }

        /**
         * Caches the four view lookups so each bind avoids calling findViewById again.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvGameTitle;
            final TextView tvPlatform;
            final TextView tvFileSize;
            final ImageButton btnDelete;

            ViewHolder(View itemView) {
                super(itemView);
                tvGameTitle = itemView.findViewById(R.id.tvGameTitle);
                tvPlatform = itemView.findViewById(R.id.tvPlatform);
                tvFileSize = itemView.findViewById(R.id.tvFileSize);
                btnDelete = itemView.findViewById(R.id.btnDelete);
            }
        }
    }
}
