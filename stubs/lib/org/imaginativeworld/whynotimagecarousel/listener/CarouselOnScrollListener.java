// Stand-in for Why-Not-Image-Carousel's CarouselOnScrollListener: told which item shows after a scroll.
package org.imaginativeworld.whynotimagecarousel.listener;

import androidx.recyclerview.widget.RecyclerView;

import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

public interface CarouselOnScrollListener {
    void onScrolled(RecyclerView recyclerView, int dx, int dy, int position, CarouselItem carouselItem);
}
