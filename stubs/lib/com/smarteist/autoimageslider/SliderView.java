// Stand-in for autoimageslider's SliderView (the library is not on Maven Central): shows one slide of its
// adapter at a time, goes to the next on request and, once auto cycling starts, every few seconds.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {
    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private int position;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            slideToNextPosition();
            postDelayed(this, 4000);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) adapter;
        this.adapter.observer = this::show;
        position = 0;
        show();
    }

    public void slideToNextPosition() {
        if (adapter == null || adapter.getCount() == 0) return;
        position = (position + 1) % adapter.getCount();
        show();
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, 4000);
    }

    private void show() {
        removeAllViews();
        if (adapter.getCount() == 0) return;
        position = Math.min(position, adapter.getCount() - 1);
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
