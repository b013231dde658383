/*
 * Maps short tokens to SDP text, one map for each place a token can stand. The same token means
 * different things in different maps: "c" is "c=" in lineTypes but "candidate:" in attributeTypes,
 * and "u" is "ice-ufrag:" there but "udp" in candidateTypes.
 */
package com.alravo.core.utils.decompact

// The compact-SDP dictionary: one short token for each common SDP line start, attribute and value.

val lineTypes = mapOf("o" to "o=", "m" to "m=", "c" to "c=", "a" to "a=")

val attributeTypes = mapOf(
    "c" to "candidate:", "f" to "fingerprint:", "u" to "ice-ufrag:", "p" to "ice-pwd:",
    "s" to "sctp-port:", "x" to "max-message-size:",
)

val mediaTypes = mapOf("A" to "application", "U" to "UDP/DTLS/SCTP", "W" to "webrtc-datachannel")

val hashFunctions = mapOf("1" to "sha-1", "2" to "sha-256")

val networkTypes = mapOf("4" to "IP4", "6" to "IP6")

val addressTypes = mapOf("0" to "0.0.0.0")

val candidateTypes = mapOf(
    "u" to "udp", "t" to "tcp", "T" to "typ", "h" to "host", "s" to "srflx", "p" to "prflx", "r" to "relay",
    "R" to "raddr", "P" to "rport", "g" to "generation", "U" to "ufrag",
)
