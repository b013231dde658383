/*
 * Expands a compact signaling string into a JSON message: a leading 'C' yields an ICE candidate
 * message, 'O' an offer, and any other first character an answer. For offers and answers the body
 * is split on '~', each entry's first letter is widened through lineTypes, and for a= lines the
 * next letter through attributeTypes. The lines are then rebuilt into a full SDP with a fixed
 * header, expanded origin, media, fingerprint and connection lines, plus a BUNDLE group.
 * decompactCandidate expands candidate lines on both paths.
 */
package com.alravo.core.utils.decompact

import com.google.gson.JsonObject
import com.alravo.core.utils.toJsonObject

fun decompact(csdp: String?): JsonObject? {
    if (csdp == null || csdp.isEmpty()) return null

    val jsonMsg = mutableMapOf<String, Any>()

    if (csdp[0] == 'C') {
        jsonMsg["type"] = "candidate"
        // Candidate messages are always tied to the first media section, index 0 with mid "0".
        jsonMsg["candidate"] = mapOf(
            "candidate" to decompactCandidate(csdp),
            "sdpMLineIndex" to 0,
            "sdpMid" to "0"
        )
    } else {
        val sdpType = if (csdp[0] == 'O') "offer" else "answer"
        val csdpBody = csdp.drop(1)

        jsonMsg["type"] = sdpType

        // Empty segments from leading, trailing or doubled '~' are dropped, since substring(0, 1)
        // would throw on them.
        val lines = csdpBody.split("~").filter { it != "" }.map { line ->
            var firstChar = line.substring(0, 1)
            var secondPart = line.substring(1)

            if (lineTypes.containsKey(firstChar)) {
                firstChar = lineTypes[firstChar]!!
            }

            if (firstChar == "a=") {
                val attrChar = secondPart.substring(0, 1)
                val attrPart = secondPart.substring(1)

                if (attributeTypes.containsKey(attrChar)) {
                    secondPart = attributeTypes[attrChar]!! + attrPart
                }
            }

            firstChar + secondPart
        }.toMutableList()

        val sdp = mutableListOf<String>()
        var mediaCounter = 0

        // The origin line is later inserted at index 1, right after v=0.
        sdp.add("v=0")
        sdp.add("s=-")
        sdp.add("t=0 0")
        sdp.add("a=msid-semantic: WMS")

        for (line in lines) {
            when {
                line.startsWith("o=") -> {
                    val parts = line.substring(2).split(" ").toMutableList()
                    val o = mutableListOf<String>()

                    o.add("-") // o.username
                    o.add(parts.removeFirst()) // o.sess-id

                    if (parts.isEmpty()) {
                        o.add("2") // o.sess-version
                        o.add("IN") // o.nettype
                        o.add("IP4") // o.addrtype
                        o.add("127.0.0.1") // o.unicast-address
                    } else {
                        o.add(parts.removeFirst()) // o.sess-version

                        if (parts.isEmpty()) {
                            o.add("IN") // o.nettype
                            o.add("IP4") // o.addrtype
                            o.add("127.0.0.1") // o.unicast-address

                        } else {
                            o.add("IN") // o.nettype
                            o.add(parts.removeFirst()) // o.addrtype
                            o.add(parts.removeFirst()) // o.unicast-address
                        }
                    }

                    sdp.add(1, "o=${o.joinToString(" ")}")
                }

                line.startsWith("m=") -> {
                    // Each occurrence of a mediaTypes key is replaced by its value; each media
                    // line is followed by a setup role, actpass for offers and active for answers,
                    // and a mid counting from 0 that matches the numbers in the BUNDLE line.
                    sdp.add(mediaKeyRegex.replace(line) { matchResult ->
                        mediaTypes[matchResult.value] ?: matchResult.value
                    })
                    sdp.add("a=setup:${if (sdpType == "offer") "actpass" else "active"}")
                    sdp.add("a=mid:$mediaCounter")

                    mediaCounter++
                }

                line.startsWith("a=candidate:") -> {
                    sdp.add(decompactCandidate(line))
                }

                line.startsWith("a=fingerprint:") -> {
                    // 14 is the length of "a=fingerprint:", leaving the hash type and the Base64
                    // hash separated by a space.
                    val (hashType, hash) = line.substring(14).split(" ")

                    // base64 hash to upper-case hex, stopping at the padding
                    var decompactedHash = ""
                    var bitBuffer = 0
                    var bitCount = 0
                    // Each Base64 character adds 6 bits and a byte is emitted whenever 8 are
                    // buffered: "AAE=" gives 0x00 after the second character and 0x01 after the
                    // third, so "0001".
                    for (char in hash) {
                        if (char == '=') break
                        bitBuffer = (bitBuffer shl 6) or
                                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(char)
                        bitCount += 6
                        while (bitCount >= 8) {
                            bitCount -= 8
                            decompactedHash += "%02X".format((bitBuffer shr bitCount) and 0xff)
                        }
                    }
                    var decompactedHashStr = ""

                    // A colon follows every second hex digit except the last, turning "0001" into
                    // "00:01".
                    for (c in decompactedHash.indices) {
                        decompactedHashStr += decompactedHash[c]
                        if (c % 2 == 1 && c != decompactedHash.length - 1)
                            decompactedHashStr += ":"
                    }

                    sdp.add("a=fingerprint:${hashFunctions[hashType] ?: hashType} $decompactedHashStr")
                }

                line.startsWith("c=") -> {
                    val (nettype, addrtype) = line.substring(2).split(" ")
                    // The two compact tokens are mapped through networkTypes and addressTypes and
                    // placed after a fixed "IN".
                    val fullLine = "c=IN ${networkTypes[nettype] ?: nettype} ${addressTypes[addrtype] ?: addrtype}"

                    sdp.add(fullLine)
                }

                // Single-letter lines stand for whole attribute lines.
                line == "Z" -> {
                    sdp.add("a=ice-options:ice2,trickle")
                }

                line == "I" -> {
                    sdp.add("a=ice-options:trickle")
                }

                line == "B" -> {
                    sdp.add("a=sendrecv")
                }

                else -> {
                    sdp.add(line)
                }
            }
        }

        // With two m= lines this gives "a=group:BUNDLE 0 1". It is inserted ahead of the first m=
        // line, or ahead of the final two lines when there is none.
        val bundleLine = "a=group:BUNDLE ${(0 until mediaCounter).joinToString(" ")}"
        val firstMediaIndex = sdp.indexOfFirst { it.startsWith("m=") }
        sdp.add(if (firstMediaIndex >= 0) firstMediaIndex else sdp.lastIndex - 1, bundleLine)
        jsonMsg["sdp"] = sdp.joinToString("\r\n")
    }

    return jsonMsg.toJsonObject()
}

fun decompactCandidate(cline: String): String {
    // A leading 'C' becomes the "candidate:" prefix; then each space-separated token found in
    // candidateTypes is replaced, and other tokens are kept as they are.
    val line = if (cline.startsWith("C")) "candidate:${cline.substring(1)}" else cline

    val parts = line.split(" ").map { part ->
        candidateTypes[part] ?: part
    }

    return parts.joinToString(" ")
}

/**
 * Alternation of all mediaTypes keys, used to rewrite m= lines.
 */
val mediaKeyRegex = mediaTypes.keys.joinToString("|").toRegex()
