/*
 * Shows at most one header row: a wide banner image with three sidebar cards, each carrying an
 * icon, which a D-pad can focus and select. The adapter stores the image URLs, the click listener,
 * the selected index and a visibility flag, and every setter calls notifyDataSetChanged so the
 * single row is rebound from that state. getItemCount turns the flag into 1 or 0, so hiding
 * removes the row entirely. BannerViewHolder.bind loads the images with Picasso, marks the card
 * whose index is selected, and gives focused or selected cards a white rounded border and focused
 * cards a slight scale-up.
 */
package live.onlyp.hypersonic;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class BannerHeaderAdapter extends RecyclerView.Adapter<BannerHeaderAdapter.BannerViewHolder> {

    private String bannerUrl;
    
    private String groundfavUrl;
    private String groundlistUrl;
    private String groundtopUrl;
    private OnSidebarClickListener sidebarClickListener;
    /**
     * Values other than 0, 1 and 2 leave all three cards unselected and unbordered unless focused.
     */
    private int selectedSidebarIndex = -1; // -1 = nenhum, 0 = Favoritos, 1 = Minha Lista, 2 = Top 10
    /**
     * setBannerUrl, setSidebarData and setVisible all overwrite this flag, so the last call wins:
     * setSidebarData followed by setBannerUrl(null) hides the row again.
     */
    private boolean isVisible = false; // Começa invisível

    @Override
    public int getItemCount() {
        // Retorna 1 item se visível, ou 0 para ocultar completamente
        return isVisible ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {        
        // Position is ignored because there is never more than one row; all state is passed on
        // each bind so a rebind reapplies the selection and borders.
        holder.bind(bannerUrl, groundfavUrl, groundlistUrl, groundtopUrl, sidebarClickListener, selectedSidebarIndex);
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_banner, parent, false);
        return new BannerViewHolder(view);
    }
    
    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
        // A null or empty URL hides the whole header, sidebar included.
        this.isVisible = (bannerUrl != null && !bannerUrl.isEmpty());
        notifyDataSetChanged();
    }
    
    public void setSelectedSidebar(int index) {
        this.selectedSidebarIndex = index;
        // The rebind moves the selected flag and border to the card at the new index.
        notifyDataSetChanged();
    }
    
    public void clearSidebarSelection() {
        this.selectedSidebarIndex = -1;
        notifyDataSetChanged();
    }
    
    public void setSidebarData(String favoritosUrl, String minhaListaUrl, String top10Url, OnSidebarClickListener listener) {
        this.groundfavUrl = favoritosUrl;
        this.groundlistUrl = minhaListaUrl;
        this.groundtopUrl = top10Url;
        this.sidebarClickListener = listener;
        // Sidebar data alone makes the row visible, even with no banner URL.
        this.isVisible = true;
        notifyDataSetChanged();
    }
    
    public void setVisible(boolean visible) {
        this.isVisible = visible;
        notifyDataSetChanged();
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView bannerBackground;
        
        private final CardView btnFavoritos;
        private final CardView btnMinhaLista;
        private final CardView btnTop10;
        private final ImageView imgFavoritos;
        private final ImageView imgMinhaLista;
        private final ImageView imgTop10;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerBackground = itemView.findViewById(R.id.bannerBackground);
            
            btnFavoritos = itemView.findViewById(R.id.btnSidebarFavoritos);
            btnMinhaLista = itemView.findViewById(R.id.btnSidebarMinhaLista);
            btnTop10 = itemView.findViewById(R.id.btnSidebarTop10);
            imgFavoritos = itemView.findViewById(R.id.imgSidebarFavoritos);
            imgMinhaLista = itemView.findViewById(R.id.imgSidebarMinhaLista);
            imgTop10 = itemView.findViewById(R.id.imgSidebarTop10);
        }

        /**
         * A null or empty URL leaves the ImageView untouched; resize and centerCrop fill 400x320
         * and cut off any overflow.
         */
        private void loadImage(String url, ImageView imageView) {
            if (url != null && !url.isEmpty()) {
                // Ícones da sidebar redimensionados para 400x320
                com.squareup.picasso.Picasso.get()
                        .load(url)
                        .resize(400, 320)
                        .centerCrop()
                        .into(imageView);
            }
        }
        
        /**
         * The border is a foreground drawable so it is drawn over the card's image. The 12dp
         * radius and 3dp stroke are converted with display density: at density 2.0 that gives a
         * 24px radius and a 6px stroke, the int cast truncating any fraction.
         */
        private void applyBorder(CardView cardView, boolean isActive) {
            if (isActive) {
                float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, cardView.getContext().getResources().getDisplayMetrics());
                int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, cardView.getContext().getResources().getDisplayMetrics());
                
                GradientDrawable borderDrawable = new GradientDrawable();
                borderDrawable.setShape(GradientDrawable.RECTANGLE);
                borderDrawable.setCornerRadius(cornerRadius);
                borderDrawable.setStroke(strokeWidth, 0xFFFFFFFF); // Branco puro
                // A transparent fill keeps the card content visible, so only the stroke shows.
                borderDrawable.setColor(0x00000000); // Transparente
                
                cardView.setForeground(borderDrawable);
            } else {
                cardView.setForeground(null);
            }
        }

        public void bind(String bannerUrl, String groundfavUrl, String groundlistUrl, String groundtopUrl, OnSidebarClickListener sidebarListener, int selectedIndex) {
            // Banner: 1920x640 (3:1)
            if (bannerUrl != null && !bannerUrl.isEmpty()) {
                // centerCrop after resize fills the 3:1 area and cuts off whatever overflows; the
                // placeholder shows while loading and when the load fails.
                com.squareup.picasso.Picasso.get()
                        .load(bannerUrl)
                        .resize(1920, 640)
                        .centerCrop()
                        .placeholder(R.drawable.backdrop_placeholder)
                        .error(R.drawable.backdrop_placeholder)
                        .into(bannerBackground);
            }
            
            // Carregar ícones da sidebar
            loadImage(groundfavUrl, imgFavoritos);
            loadImage(groundlistUrl, imgMinhaLista);
            loadImage(groundtopUrl, imgTop10);
            
            // Desabilitar highlight default no Android Oreo+ (API 26+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                btnFavoritos.setDefaultFocusHighlightEnabled(false);
                btnMinhaLista.setDefaultFocusHighlightEnabled(false);
                btnTop10.setDefaultFocusHighlightEnabled(false);
            }
            
            // Efeito de lift ao focar + borda
            View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
                // The cast holds because this listener is attached only to the three CardViews.
                CardView card = (CardView) v;
                float scale = hasFocus ? 1.05f : 1.0f;
                v.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
                // On losing focus the border stays if the card is selected, so a selected card
                // keeps its outline while focus moves elsewhere.
                applyBorder(card, hasFocus || card.isSelected());
            };
            
            // The same listener instance serves all three cards; it reads the card from its
            // argument.
            btnFavoritos.setOnFocusChangeListener(focusListener);
            btnMinhaLista.setOnFocusChangeListener(focusListener);
            btnTop10.setOnFocusChangeListener(focusListener);
            
            // Aplicar seleção visual
            btnFavoritos.setSelected(selectedIndex == 0);
            btnMinhaLista.setSelected(selectedIndex == 1);
            btnTop10.setSelected(selectedIndex == 2);
            
            // Aplicar borda inicial (cantos arredondados quando selecionado ou focado)
            applyBorder(btnFavoritos, selectedIndex == 0 || btnFavoritos.hasFocus());
            applyBorder(btnMinhaLista, selectedIndex == 1 || btnMinhaLista.hasFocus());
            applyBorder(btnTop10, selectedIndex == 2 || btnTop10.hasFocus());
            
            // Listeners de clique
            if (sidebarListener != null) {
                // Click listeners are installed only when a listener has been supplied through
                // setSidebarData.
                btnFavoritos.setOnClickListener(v -> sidebarListener.onFavoritosClicked());
                btnMinhaLista.setOnClickListener(v -> sidebarListener.onMinhaListaClicked());
                btnTop10.setOnClickListener(v -> sidebarListener.onTop10Clicked());
            }
        }
    }

    /**
     * Implemented by the caller; each method matches one card, in the same 0, 1, 2 order as the
     * selected index.
     */
    public interface OnSidebarClickListener {
        void onFavoritosClicked();
        void onMinhaListaClicked();
        void onTop10Clicked();
    }
}
