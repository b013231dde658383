/*
 * Settings screen with a list of nine labelled entries and a detail container that shows the
 * chosen pane's fragment. An optional intent extra selects the first pane and also hides the list,
 * giving a single-pane embedded view. The nested adapter maps each row position to a fragment.
 * Rows 5 to 8 first ask for the lock password in shared preferences, and row 5 runs two chained
 * dialogs that replace it. The stored password is the one SeriesCategoryFragment checks when
 * unlocking a category.
 */
package live.onlyp.hypersonic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class SettingsActivity extends androidx.appcompat.app.AppCompatActivity {
    public static final String EXTRA_INITIAL_PANE = "settings_initial_pane";
    /**
     * Order matters: the adapter's click switch maps positions 0 to 8 to panes, and
     * onBindViewHolder finds the network row by its label "Rede".
     */
    String[] settingsScreens = new String[] {
        "Dados da Conta",
        "Loja de Aplicativos",
        "Player",
        "Rede",
        "Configuração de Jogos",
        "Trocar senha",
        "Bloqueios de canais",
        "Bloqueios de filmes",
        "Bloqueios de séries"
    };
    /**
     * Set only once, from the intent, when the activity starts.
     */
    int activeSettingIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        RecyclerView recyclerView = findViewById(R.id.settings_list);
        setupRecyclerView(recyclerView);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        int initialPane = 0;
        if (getIntent() != null) {
            initialPane = getIntent().getIntExtra(EXTRA_INITIAL_PANE, 0);
        }
        // When opened directly on a pane, the settings list is hidden
        boolean embeddedMode = getIntent() != null && getIntent().hasExtra(EXTRA_INITIAL_PANE);
        // Only panes 0 to 4 can be opened directly, and any other index falls back to 0. For
        // example, an extra of 6 opens the account pane, since the lock panes sit behind a
        // password dialog.
        if (initialPane < 0 || initialPane > 4) {
            initialPane = 0;
        }

        activeSettingIndex = initialPane;
        Fragment initialFragment = null;
        switch (activeSettingIndex) {
            case 4:
                // Only the game settings pane is told whether it runs embedded.
                initialFragment = GameSettingsFragment.newInstance(embeddedMode);
                break;
            case 3:
                initialFragment = new VPNSettingsFragment();
                break;
            case 2:
                initialFragment = new PlayerSettingsFragment();
                break;
            case 1:
                initialFragment = new AppStoreFragment();
                break;
            case 0:
            default:
                initialFragment = new AccountInfoFragment();
                break;
        }
        // replace runs on every onCreate, so after recreation any restored detail fragment is
        // swapped for the initial pane.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.setting_detail_container, initialFragment)
                .commit();

        if (embeddedMode) {
            recyclerView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // Zeroing the width as well as hiding the list stops it from claiming horizontal space
            // in the layout.
            params.width = 0;
            recyclerView.setLayoutParams(params);
        }

        // The adapter is attached even in embedded mode, although the hidden list shows nothing.
        recyclerView.setAdapter(new SimpleItemRecyclerViewAdapter(this, settingsScreens));
    }

    public static class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private final SettingsActivity mParentActivity;
        private final String[] mValues;
        /**
         * Reloaded from preferences on every row click and overwritten by doPutPass after a
         * change.
         */
        String lockPassword;
        /**
         * True hides the network row. It is the negation of the net_menu_enabled resource.
         */
        Boolean netMenuDisabled;
        private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Integer position stored by onBindViewHolder, unboxed here.
                int currentItemPos = (int) view.getTag();
                Fragment activeFragment = null;
                SharedPreferences mPrefs = mParentActivity.getApplicationContext().getSharedPreferences("IPTVHypersonicData", Context.MODE_PRIVATE);
                // The string resource is the fallback when no password has been saved yet.
                lockPassword = mPrefs.getString("lockpassword", mParentActivity.getResources().getString(R.string.lock_password));

                switch (currentItemPos) {
                    case 0:
                        activeFragment = new AccountInfoFragment();
                        break;
                    case 1:
                        activeFragment = new AppStoreFragment();
                        break;
                    case 2:
                        activeFragment = new PlayerSettingsFragment();
                        break;
                    case 3:
                        activeFragment = new VPNSettingsFragment();
                        break;
                    case 4:
                        activeFragment = new GameSettingsFragment();
                        break;
                    case 5:
                        // Row 5 opens no fragment: activeFragment stays null, so only the dialog
                        // chain runs.
                        MaterialAlertDialogBuilder changePassRequestPassword = new MaterialAlertDialogBuilder(view.getContext());
                        changePassRequestPassword.setTitle("Por favor, digite primeiro a senha atual");
                        View viewInflated = mParentActivity.getLayoutInflater().inflate(R.layout.dialog_requestpassword, null);
                        changePassRequestPassword.setView(viewInflated);

                        changePassRequestPassword.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            doChangePassword(view, mPrefs, viewInflated, dialog, which);
                        });
                        changePassRequestPassword.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                            doCancel(dialog, which);
                        });
                        // The dialog must be shown before getButton returns the button, and Cancel
                        // is taken out of focus so key navigation rests on the input and OK.
                        Button btnNegative = changePassRequestPassword.show().getButton(DialogInterface.BUTTON_NEGATIVE);
                        btnNegative.setFocusable(false);
                        break;
                    case 6:
                    case 7:
                    case 8:
                        // Rows 6 to 8 share one dialog, and the inner switch uses the captured row
                        // position to pick the lock fragment.
                        MaterialAlertDialogBuilder lockCategoryRequestPassword = new MaterialAlertDialogBuilder(view.getContext());
                        lockCategoryRequestPassword.setTitle("Digite a senha para alterar os bloqueios");
                        View lockViewInflated = mParentActivity.getLayoutInflater().inflate(R.layout.dialog_requestpassword, null);
                        lockCategoryRequestPassword.setView(lockViewInflated);

                        lockCategoryRequestPassword.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            String input = ((EditText) lockViewInflated.findViewById(R.id.unlockPassword)).getText().toString();
                            // A wrong password only closes the dialog, with no message and no
                            // change of pane.
                            if (input.equals(lockPassword)) {
                                Fragment lockActivity = null;
                                switch(currentItemPos){
                                    case 6: lockActivity = new LocksFragment(); break;
                                    case 7: lockActivity = new MovieCategoriesLocksFragment(); break;
                                    case 8: lockActivity = new SeriesCategoriesLocksFragment(); break;
                                }
                                if(lockActivity != null) {
                                    // The lock pane replaces the detail only inside the OK
                                    // callback. activeFragment stays null for these rows, so the
                                    // replace below is skipped.
                                    mParentActivity.getSupportFragmentManager().beginTransaction()
                                            .replace(R.id.setting_detail_container, lockActivity)
                                            .commit();
                                }
                            }
                            dialog.dismiss();
                        });
                        lockCategoryRequestPassword.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                            dialog.cancel();
                        });
                        Button lockBtnNegative = lockCategoryRequestPassword.show().getButton(DialogInterface.BUTTON_NEGATIVE);
                        lockBtnNegative.setFocusable(false);
                        break;
                }

                // Only rows 0 to 4 reach here with a fragment.
                if (activeFragment != null) {
                    mParentActivity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.setting_detail_container, activeFragment)
                            .commit();
                }
            }

            private void doCancel(DialogInterface dialog, int which) {
                dialog.cancel();
            }

            // First step of the password change: it checks the current password against
            // lockPassword and, on a match, opens a second dialog with the dialog_requestpassword2
            // layout for the new one. On a mismatch nothing further happens, and the first dialog
            // has already closed through its OK button.
            private void doChangePassword(View viewChange, SharedPreferences mPrefs, View viewInflated, DialogInterface dialog, int which) {
                String input = ((EditText) viewInflated.findViewById(R.id.unlockPassword)).getText().toString();
                if(input.equals(lockPassword)){
                    MaterialAlertDialogBuilder newRequestPassword = new MaterialAlertDialogBuilder(viewChange.getContext());
                    newRequestPassword.setTitle("Escolha a nova senha");
                    View newPassword = mParentActivity.getLayoutInflater().inflate(R.layout.dialog_requestpassword2, null);
                    newRequestPassword.setView(newPassword);

                    newRequestPassword.setPositiveButton(android.R.string.ok, (dialog2, which2) -> {
                        doPutPass(viewChange, newPassword, mPrefs, dialog2, which2);
                    });
                    newRequestPassword.setNegativeButton(android.R.string.cancel, (dialog2, which2) -> {
                        doCancel(dialog2, which2);
                    });
                    Button btnNegative = newRequestPassword.show().getButton(DialogInterface.BUTTON_NEGATIVE);
                    btnNegative.setFocusable(false);
                }
            }

            // Stores whatever the new-password field holds, both in lockPassword and under
            // "lockpassword" in preferences, then confirms with a toast. Later checks here and in
            // SeriesCategoryFragment use the new value.
            private void doPutPass(View viewChange, View newPassword, SharedPreferences mPrefs, DialogInterface dialog2, int which2) {
                String inputNew = ((EditText) newPassword.findViewById(R.id.newPassword)).getText().toString();
                lockPassword = inputNew;
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("lockpassword", inputNew);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
                Toast.makeText(mParentActivity.getApplicationContext(),"Senha alterada com sucesso!", Toast.LENGTH_LONG).show();
            }
        };

        SimpleItemRecyclerViewAdapter(SettingsActivity parent,
                                      String[] items) {
            mValues = items;
            mParentActivity = parent;
            // Negated so that true means the network row is hidden.
            this.netMenuDisabled = !parent.getApplicationContext().getResources().getBoolean(R.bool.net_menu_enabled);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.settings_itemlist, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The match is by label text. Hidden rows get no tag or listener, but they still count
            // in getItemCount, so the positions 0 to 8 used by the click switch stay aligned with
            // settingsScreens.
            if(this.netMenuDisabled && mValues[position].equals("Rede")) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                // Views are recycled, so visibility is set back explicitly for rows that are
                // shown.
                holder.itemView.setVisibility(View.VISIBLE);
                holder.settingNameView.setText(mValues[position]);
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(mOnClickListener);
            }
        }

        @Override
        public int getItemCount() {
            // Includes the network row even when it is hidden.
            return mValues.length;
        }

        /**
         * Holds the label view of one settings row, looked up once when the holder is created.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView settingNameView;

            ViewHolder(View view) {
                super(view);
                settingNameView = (TextView) view.findViewById(R.id.settingName);
            }
        }
    }
}
