// Stand-in for Why-Not-Image-Carousel's ImageCarousel (the library is not served by Maven Central): a
// horizontal, one-item-a-page list that shows each item's image and caption and reports scrolls and clicks.
package org.imaginativeworld.whynotimagecarousel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.imaginativeworld.whynotimagecarousel.listener.CarouselListener;
import org.imaginativeworld.whynotimagecarousel.listener.CarouselOnScrollListener;
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

public class ImageCarousel extends FrameLayout {
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final List<CarouselItem> items = new ArrayList<>();
    private CarouselListener carouselListener;
    private CarouselOnScrollListener onScrollListener;

    /**
     * attrs goes only to FrameLayout, so XML settings such as auto-play, indicator and caption
     * visibility are not read, unlike the library, which applies them.
     */
    public ImageCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new Adapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (onScrollListener != null && position != RecyclerView.NO_POSITION) {
                    onScrollListener.onScrolled(rv, dx, dy, position, items.get(position));
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The library pauses its auto-play with the lifecycle; this stand-in has no auto-play. */
    public void registerLifecycle(Lifecycle lifecycle) {
    }

    public void setData(List<CarouselItem> data) {
        items.clear();
        items.addAll(data);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setCarouselListener(CarouselListener listener) {
        carouselListener = listener;
    }

    public void setOnScrollListener(CarouselOnScrollListener listener) {
        onScrollListener = listener;
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout page = new FrameLayout(parent.getContext());
            page.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth()
                    : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView caption = new TextView(parent.getContext());
            caption.setTextColor(Color.WHITE);
            caption.setBackgroundColor(0x99000000);
            caption.setPadding(16, 8, 16, 8);
            page.addView(caption, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
            return new RecyclerView.ViewHolder(page) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CarouselItem item = items.get(position);
            FrameLayout page = (FrameLayout) holder.itemView;
            Picasso.get().load(item.getImageUrl()).into((ImageView) page.getChildAt(0));
            ((TextView) page.getChildAt(1)).setText(item.getCaption());
            // Only a tap is reported; long presses reach no listener, unlike the library, whose
            // CarouselListener also has onLongClick.
            page.setOnClickListener(v -> {
                int at = holder.getBindingAdapterPosition();
                if (carouselListener != null && at != RecyclerView.NO_POSITION) {
                    carouselListener.onClick(at, items.get(at));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
