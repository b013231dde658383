// Stand-in for Why-Not-Image-Carousel's CarouselListener: told when an item is clicked.
package org.imaginativeworld.whynotimagecarousel.listener;

import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

public interface CarouselListener {
    void onClick(int position, CarouselItem carouselItem);
}
