/*
 * Pairs a sequence number with a string of data, both fixed at construction.
 */
package com.alravo.core.abs

class PlaylistItem(val seq: Long, val data: String)
