/*
 * Supplies a header of at most one row: a group of checkable filter chips, one per subcategory,
 * with entries named TOP 10 or TOP10 left out. setSubcategories stores the list and the listener
 * and shows the row. setVisible hides or shows it, and setCurrentFilter moves the check mark. Each
 * of these rebinds, which rebuilds every chip. A chip click reports its code to the listener. The
 * chip whose code equals the current filter, or the first subcategory's code when none is set,
 * starts checked.
 */
package live.onlyp.hypersonic;

import android.content.res.ColorStateList;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

import live.onlyp.hypersonic.apiservices.Subcategory;

public class FiltersHeaderAdapter extends RecyclerView.Adapter {
    /**
     * Codes for the special filters, kept apart from real subcategory codes. addSpecialChip
     * reports them the same way as subcategory codes.
     */
    public static final String FILTER_FAVORITOS = "__favoritos__";
    public static final String FILTER_TOP_10 = "__top_10__";
    public static final String FILTER_MINHA_LISTA = "__minha_lista__";

    private List<Subcategory> subcategories;
    private OnFilterSelectedListener listener;
    /**
     * The adapter has one item while this is true and none otherwise, so hiding the header removes
     * the row entirely.
     */
    private boolean isVisible = false;
    /**
     * Null means the first subcategory's code is treated as selected.
     */
    private String currentFilter = null;

    public interface OnFilterSelectedListener {
        void onFilterSelected(String code);
    }

    static class FiltersViewHolder extends RecyclerView.ViewHolder {
        private final ChipGroup chipGroup;

        public FiltersViewHolder(View itemView) {
            super(itemView);
            chipGroup = itemView.findViewById(R.id.categoryChipGroup);
        }

        private Chip createStyledChip(String text) {
            Chip chip = new Chip(
                    new ContextThemeWrapper(itemView.getContext(), R.style.Widget_App_Chip_Filter),
                    null,
                    0
            );
            chip.setText(text);
            chip.setCheckable(true);
            chip.setAllCaps(true);

            int bgUnchecked = ContextCompat.getColor(itemView.getContext(), R.color.filterChipBackground);
            int bgChecked = ContextCompat.getColor(itemView.getContext(), R.color.filterChipBackgroundSelected);
            int textColor = ContextCompat.getColor(itemView.getContext(), R.color.filterChipText);

            // A state list uses the first entry whose states match. The empty set {} is the
            // fallback, so only checked chips get the selected background.
            ColorStateList bgStateList = new ColorStateList(
                    new int[][] { {android.R.attr.state_checked}, {} },
                    new int[] { bgChecked, bgUnchecked }
            );

            chip.setChipBackgroundColor(bgStateList);
            chip.setTextColor(textColor);

            // Draws a white border only while the chip has focus. Otherwise the border is fully
            // transparent.
            ColorStateList strokeColor = new ColorStateList(
                    new int[][] { {android.R.attr.state_focused}, {} },
                    new int[] { 0xFFFFFFFF, 0x00000000 }
            );

            chip.setChipStrokeColor(strokeColor);
            chip.setChipStrokeWidth(3f);

            chip.setChipCornerRadius(16f);
            chip.setChipMinHeight(70f);

            return chip;
        }

        private void addSpecialChip(String code, String label, String selectedCode, OnFilterSelectedListener listener) {
            Chip chip = createStyledChip(label);
            // A chip is checked only when its code matches selectedCode, and its tag carries that
            // code.
            chip.setChecked(code.equals(selectedCode));
            chip.setTag(code);
            chip.setOnClickListener(v -> {
                if (listener != null) listener.onFilterSelected(code);
            });
            chipGroup.addView(chip);
        }

        public void bind(List<Subcategory> subcategories, OnFilterSelectedListener listener, String currentFilter) {
            // Bind rebuilds the group from scratch, so old chips are removed first. A null or
            // empty list leaves the group empty.
            chipGroup.removeAllViews();
            if (subcategories == null || subcategories.isEmpty()) return;

            String selectedCode = currentFilter != null ? currentFilter : subcategories.get(0).getCode();

            for (Subcategory subcategory : subcategories) {
                // The name is uppercased and trimmed only for this test, so " top 10 " is skipped
                // too. The label itself is uppercased but not trimmed.
                String catName = subcategory.getName().toUpperCase().trim();
                if (catName.equals("TOP 10") || catName.equals("TOP10")) {
                    continue;
                }
                Chip chip = createStyledChip(subcategory.getName().toUpperCase());
                // If selectedCode matches no subcategory, for example a special code, no chip here
                // is checked.
                chip.setChecked(subcategory.getCode().equals(selectedCode));
                chip.setTag(subcategory.getCode());
                // The listener only receives the code. Moving the check to another chip happens
                // when setCurrentFilter rebinds.
                chip.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onFilterSelected(subcategory.getCode());
                    }
                });
                chipGroup.addView(chip);
            }
        }
    }

    public void setCurrentFilter(String currentFilter) {
        this.currentFilter = currentFilter;
        // Rebinds the header so the chip check states are rebuilt from the new filter.
        notifyDataSetChanged();
    }

    @Override
    public FiltersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_header_filters, parent, false);
        return new FiltersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FiltersViewHolder) holder).bind(subcategories, listener, currentFilter);
    }

    @Override
    public int getItemCount() {
        return isVisible ? 1 : 0;
    }

    public void setSubcategories(List<Subcategory> subcategories, OnFilterSelectedListener listener) {
        this.subcategories = subcategories;
        this.listener = listener;
        // Supplying subcategories always makes the header visible, even when the list is empty, in
        // which case the row shows no chips.
        this.isVisible = true;
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
        notifyDataSetChanged();
    }
}
