package com.alravo.core.p2p

interface Coordinator {
    /** bytes per millisecond the download needs to keep up */
    val targetSpeed: Int
}
