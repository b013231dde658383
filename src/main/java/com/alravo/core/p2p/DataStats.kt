/*
 * Immutable figures handed over with a finished output: speed, load time and byte counts.
 */
package com.alravo.core.p2p

class DataStats(val speed: Int, val loadTime: Long, val secondaryBytes: Int, val primaryBytes: Int)
