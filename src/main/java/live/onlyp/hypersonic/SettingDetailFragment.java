/*
 * Detail fragment that inflates a fixed settings layout and keeps an optional item id from its
 * arguments in settingsItem.
 */
package live.onlyp.hypersonic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SettingDetailFragment extends Fragment {
    public static final String ARG_ITEM_ID = "item_id";
    /**
     * Stays -1 when the arguments lack ARG_ITEM_ID.
     */
    private int settingsItem = -1;

    public SettingDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set with setArguments before this runs, since containsKey is
        // called on getArguments() directly.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            settingsItem = getArguments().getInt(ARG_ITEM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_detail, container, false);
        return rootView;
    }
}
