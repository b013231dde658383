/*
 * Feeds an image slider from a list of image source strings, one slide per string in the order
 * they were added. onCreateViewHolder builds each slide from a single-image layout.
 * onBindViewHolder then loads that position's string into the slide's image view with Glide,
 * scaled to fit.
 */
package live.onlyp.hypersonic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProfilePageSliderAdapter extends SliderViewAdapter {
    private final List<String> mSliderItems;

    public ProfilePageSliderAdapter() {
        this.mSliderItems = new ArrayList<>();
    }

    /**
     * Appends one image source and tells the slider its data changed, so items added after the
     * adapter is attached still appear; empty or duplicate strings are added as they are.
     */
    public void addItem(String text) {
        this.mSliderItems.add(text);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The slider calls this base-typed overload. The cast holds because onCreateViewHolder
        // only ever returns SliderAdapterVH.
        onBindViewHolder((SliderAdapterVH) viewHolder, position);
    }

    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        String sliderItemBackground = mSliderItems.get(position);

        ((RequestBuilder) Glide.with(viewHolder.itemView)
                .load(sliderItemBackground)
                .fitCenter())
                .into(viewHolder.imageViewBackground);
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.profilepage_carousel_item, null);
        return new SliderAdapterVH(inflate);
    }
    static class SliderAdapterVH extends ViewHolder {

        View itemView;
        ImageView imageViewBackground;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            this.itemView = itemView;
        }
    }
}
