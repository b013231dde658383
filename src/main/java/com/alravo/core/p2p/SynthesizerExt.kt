/*
 * Pairs an optional segment with a wait timeout value.
 */
package com.alravo.core.p2p

import com.alravo.core.segment.SegmentBase

class SynthesizerExt(val segment: SegmentBase?, val waitTimeout: Long)
