package com.alravo.core.tracking

/** A peer as the tracker lists it (PEERS message). */
class TrackingPeer(val id: String)
