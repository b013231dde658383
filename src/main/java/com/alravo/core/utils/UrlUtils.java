/*
 * Resolves a relative URL against a base URL by working on string offsets, then normalizes the
 * path of the result and parses it into an Android Uri. splitUrlOffsets supplies the scheme, path,
 * query and fragment boundaries that resolveUri and normalizePath rely on. The other helpers build
 * an encoded query string from a multi-valued map, reduce a URL to its origin, and read a Range
 * header while ignoring the open range "bytes=0-".
 */
package com.alravo.core.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UrlUtils {

    public static Uri resolveUri(String baseUrl, String relativeUrl) {
        String resolved;
        StringBuilder builder = new StringBuilder();
        if (baseUrl == null) baseUrl = "";
        if (relativeUrl == null) relativeUrl = "";
        // A relative URL with its own scheme is used whole, with only its path normalized.
        // Otherwise each branch below keeps a different prefix of the base: the longer that
        // prefix, the less of the URL the relative part replaces.
        int[] parts = splitUrlOffsets(relativeUrl);
        if (parts[0] != -1) {
            builder.append(relativeUrl);
            resolved = normalizePath(builder, parts[1], parts[2]);
        } else {
            int[] baseParts = splitUrlOffsets(baseUrl);
            if (parts[3] == 0) {
                builder.append(baseUrl, 0, baseParts[3]);
                builder.append(relativeUrl);
                resolved = builder.toString();
            } else if (parts[2] == 0) {
                builder.append(baseUrl, 0, baseParts[2]);
                builder.append(relativeUrl);
                resolved = builder.toString();
            } else if (parts[1] != 0) {
                int schemeEnd = baseParts[0] + 1;
                builder.append(baseUrl, 0, schemeEnd).append(relativeUrl);
                resolved = normalizePath(builder, schemeEnd + parts[1], schemeEnd + parts[2]);
            } else if (relativeUrl.charAt(parts[1]) == '/') {
                builder.append(baseUrl, 0, baseParts[1]);
                builder.append(relativeUrl);
                resolved = normalizePath(builder, baseParts[1], baseParts[1] + parts[2]);
            } else if (baseParts[0] + 2 < baseParts[1] && baseParts[1] == baseParts[2]) {
                // The base has an authority but no path, so a slash is inserted before the relative part.
                builder.append(baseUrl, 0, baseParts[1]);
                builder.append('/');
                builder.append(relativeUrl);
                // The end offset is one larger than the relative path length because of the slash
                // inserted above.
                resolved = normalizePath(builder, baseParts[1], baseParts[1] + parts[2] + 1);
            } else {
                int slashIdx = baseUrl.lastIndexOf('/', baseParts[2] - 1);
                slashIdx = slashIdx == -1 ? baseParts[1] : slashIdx + 1;
                builder.append(baseUrl, 0, slashIdx).append(relativeUrl);
                resolved = normalizePath(builder, baseParts[1], slashIdx + parts[2]);
            }
        }
        return Uri.parse(resolved);
    }

    // Removes "." and ".." segments from the path between wholeStart and wholeEnd.
    public static String normalizePath(StringBuilder URL, int wholeStart, int wholeEnd) {
        if (wholeStart >= wholeEnd) {
            return URL.toString();
        }
        // A leading slash is stepped over so that a ".." segment can never delete it.
        wholeStart = URL.charAt(wholeStart) == '/' ? wholeStart + 1 : wholeStart;
        int segmentStart = wholeStart;
        int pos = wholeStart;
        // The loop runs up to and including wholeEnd, so a final segment with no trailing slash is
        // checked too. Each deletion shrinks wholeEnd by the number of characters removed.
        while (pos <= wholeEnd) {
            int l, segmentEnd;
            if (pos == wholeEnd) {
                segmentEnd = pos;
            } else if (URL.charAt(pos) != '/') {
                pos += 1;
                continue;
            } else {
                segmentEnd = pos + 1;
            }
            // A "." segment is deleted together with its trailing slash.
            if (pos == segmentStart + 1 && URL.charAt(segmentStart) == '.') {
                URL.delete(segmentStart, segmentEnd);
                wholeEnd -= segmentEnd - segmentStart;
            } else if (pos == segmentStart + 2 && URL.charAt(segmentStart) == '.'
                    && URL.charAt(segmentStart + 1) == '.') {
                // A ".." segment is deleted along with the segment before it, clamped at
                // wholeStart. For example, "/a/b/../c" becomes "/a/c" when the start of "b" is
                // found at 3 and characters 3 through 7 are removed.
                segmentStart = URL.lastIndexOf("/", segmentStart - 2) + 1;
                l = segmentStart > wholeStart ? segmentStart : wholeStart;
                URL.delete(l, segmentEnd);
                wholeEnd -= segmentEnd - l;
            } else {
                pos += 1;
                segmentStart = pos;
            }
            // The scan restarts at segmentStart so that text shifted left by a deletion is
            // examined again.
            pos = segmentStart;
        }
        return URL.toString();
    }

    public static String buildQueryString(Map<String, List<String>> params) {
        String value;
        // Only the first value of each list is used. Non-empty values are URL-encoded as UTF-8,
        // while keys are appended unencoded, and an empty value produces "key=".
        if (params == null || params.size() == 0) return null;
        Iterator<String> iterator = params.keySet().iterator();
        StringBuilder query = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            value = params.get(key).get(0);
            if (!TextUtils.isEmpty(value)) {
                try {
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException ignore) {
                }
            }
            query.append("&").append(key).append("=").append(value);
        }
        // The substring drops the "&" placed before the first pair.
        return query.length() > 1 ? query.substring(1) : null;
    }

    /**
     * Returns the URL reduced to its protocol, host and port.
     */
    public static URL originOf(URL url) throws MalformedURLException {
        String protocol = url.getProtocol();
        String host = url.getHost();
        int port = url.getPort();
        String origin = String.format("%s://%s", protocol, host);
        if (port >= 0) {
            origin = origin + String.format(":%d", port);
        }
        return new URL(origin);
    }

    // Offsets: scheme separator, path start, query start, fragment start
    public static int[] splitUrlOffsets(String url) {
        int[] ret = new int[4];
        // For a null or empty string, the scheme offset is -1 and every other offset is 0.
        if (TextUtils.isEmpty(url)) {
            ret[0] = -1;
            return ret;
        }
        int length = url.length();
        // Everything from the first '#' onward is excluded, so the query, slash and colon searches
        // only count matches that fall before their bound.
        int fragmentIndex = url.indexOf('#');
        if (fragmentIndex != -1) {
            length = fragmentIndex;
        }
        int queryIndex = url.indexOf('?');
        if (queryIndex == -1 || queryIndex > length) {
            queryIndex = length;
        }
        int locationIndex = url.indexOf('/');
        if (locationIndex == -1 || locationIndex > queryIndex) {
            locationIndex = queryIndex;
        }
        int schemeIndex = url.indexOf(':');
        // A colon after the first slash or the query is not a scheme separator.
        if (schemeIndex > locationIndex) {
            schemeIndex = -1;
        }
        boolean hasAuthority = schemeIndex + 2 < queryIndex
                && url.charAt(schemeIndex + 1) == '/' && url.charAt(schemeIndex + 2) == '/';
        int pathIndex;
        if (hasAuthority) {
            pathIndex = url.indexOf('/', schemeIndex + 3);
            if (pathIndex == -1 || pathIndex > queryIndex) {
                pathIndex = queryIndex;
            }
        } else {
            // Without an authority, the path starts right after the ':', or at 0 when there is no
            // scheme.
            pathIndex = schemeIndex + 1;
        }
        ret[0] = schemeIndex;
        ret[1] = pathIndex; // path
        ret[2] = queryIndex;
        ret[3] = length;
        return ret;
    }

    public static String getRangeHeader(Map<String,String> headers) {
        String range;
        // Only the spellings "range", "Range" and "RANGE" are tried, in that order.
        if ((range = headers.get("range")) == null) {
            if ((range = headers.get("Range")) == null) {
                range = headers.get("RANGE");
            }
        }
        // "bytes=0-" asks for the whole resource, so it is reported the same as no Range header.
        return null != range && range.equals("bytes=0-") ? null : range;
    }

}
