// Stand-in for autoimageslider's slide animations (the library is not on Maven Central): names only.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    FADETRANSFORMATION
}
