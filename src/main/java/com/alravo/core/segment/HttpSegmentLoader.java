/*
 * Downloads one media segment over HTTP with OkHttp and reports the result through a
 * LoaderCallback, either as a single byte array or as a stream wrapped in ProgressInputStream.
 * loadSegment enqueues an asynchronous GET and returns the Call at once. When the response
 * arrives, the callback first gets the headers and then either the whole body or the wrapped
 * stream. In the streamed path the ProgressListener shares a SegmentBuffer through a Ref holder:
 * chunks pushed by the stream are stored and fanned out to stream listeners, and the end signal
 * triggers onResponse with all chunks joined. Errors at any stage end in callback.onFailure.
 */
package com.alravo.core.segment;

import com.alravo.core.logger.LogUtil;
import com.alravo.core.logger.Logger;
import com.alravo.core.p2p.LoaderCallback;
import com.alravo.core.p2p.StreamListener;
import com.alravo.core.utils.HttpClientBase;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpSegmentLoader {

    /**
     * Returns the enqueued Call so the caller can cancel it; cancelling suppresses the failure
     * callback, and in the buffered path it also suppresses the response callback.
     */
    public static Call loadSegment(
            SegmentBase segment,
            Map<String, String> httpHeaders,
            LoaderCallback callback,
            Call.Factory factory,
            boolean streamed,
            Long timeout) {
        final String urlString = segment.getUrlString();
        final long sn = segment.getSN();
        final int level = segment.getLevel();
        final String segId = segment.getSegId();
        String info = "httploader load segment url: " + urlString;
        if (httpHeaders != null && httpHeaders.containsKey("Range")) {
            info += " range " + httpHeaders.get("Range");
        }
        if (LogUtil.isDebug()) {
            Logger.debug(info, new Object[0]);
        }
        final long startTime = System.currentTimeMillis();
        // Stays empty until a streamed response creates the SegmentBuffer, and the listener
        // ignores updates while it is null; onError sets it back to null, so later chunks are
        // dropped.
        final Ref.ObjectRef<SegmentBuffer> holder = new Ref.ObjectRef<>();
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void update(ByteBuffer buffer, boolean isEnd, String contentType) {
                SegmentBuffer segBuffer = holder.element;
                if (segBuffer != null) {
                    synchronized (segBuffer) {
                        // Empty chunks are skipped here, so an end signal carried by an empty
                        // buffer does not mark the buffer finished, though onResponse below still
                        // runs.
                        if (buffer.hasRemaining()) {
                            if (isEnd) {
                                segBuffer.finished = true;
                            }
                            synchronized (segBuffer.listeners) {
                                segBuffer.bufferList.add(buffer);
                                for (StreamListener listener : segBuffer.listeners) {
                                    // Each listener gets its own duplicate, so reading it moves
                                    // neither the stored chunk's position nor other listeners'
                                    // views; the flag tells the listener whether this is the last
                                    // chunk.
                                    listener.onData(buffer.duplicate(), segBuffer.finished);
                                }
                            }
                            // no more data will follow once the last chunk is delivered
                            if (segBuffer.finished) {
                                segBuffer.listeners.clear();
                            }
                        }
                    }
                }
                // Stored chunks of 64000, 64000 and 1200 bytes give one 129200-byte array here.
                if (isEnd) {
                    SegmentBuffer completed = holder.element;
                    if (completed != null) {
                        // concatenate all received chunks into one buffer
                        int size = 0;
                        for (ByteBuffer part : completed.bufferList) {
                            size += part.remaining();
                        }
                        ByteBuffer byteBuffer = ByteBuffer.allocate(size);
                        for (ByteBuffer part : completed.bufferList) {
                            byteBuffer.put(part);
                        }
                        byte[] data = byteBuffer.array();
                        // Timed from just before the request was built, so the duration includes
                        // connecting and waiting for headers.
                        long downloadDuration = System.currentTimeMillis() - startTime;
                        callback.onResponse(data, contentType, downloadDuration);
                    }
                }
            }

            @Override
            public void onError(String reason) {
                Logger.error(reason);
                // Status 0 is passed because no HTTP status applies to a stream error.
                callback.onFailure(segment.getSegId(), 0, false);
                holder.element = null;
            }
        };

        // With no factory given, the shared client is used; either way it is cast to OkHttpClient,
        // and a derived client is built so a per-call timeout leaves the shared one unchanged.
        Call.Factory call = factory != null ? factory : HttpClientBase.Companion.getClient();
        OkHttpClient.Builder builder = ((OkHttpClient) call).newBuilder();
        if (timeout != null) {
            // callTimeout bounds the whole call, including reading the body, in milliseconds.
            builder.callTimeout(timeout, TimeUnit.MILLISECONDS);
        }
        OkHttpClient client = builder.build();
        // no-cache asks caches to revalidate with the server rather than serve a stored copy.
        Request.Builder builder1 = new Request.Builder()
                .url(urlString)
                .removeHeader("User-Agent")
                .cacheControl(new CacheControl.Builder().noCache().build())
                .method("GET", null);
        if (httpHeaders != null) {
            for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                // Caller headers such as Range are added as given.
                builder1 = builder1.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = builder1.build();
        Call newCall = client.newCall(request);
        newCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call ends silently, without a failure callback.
                if (call.isCanceled()) return;
                e.printStackTrace();
                callback.onFailure(segment.getSegId(), 0, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body;
                String defaultContentType = "";
                // Segment kinds other than DASH and HLS fall back to an empty content type.
                if (segment instanceof DashSegment) {
                    defaultContentType = DashSegment.DEFAULT_CONTENT_TYPE;
                } else if (segment instanceof HlsSegment) {
                    defaultContentType = HlsSegment.DEFAULT_CONTENT_TYPE;
                }
                try {
                    if (!response.isSuccessful()) {
                        throw new Exception("unexpected status " + response.code());
                    }
                    // The default applies only when the header is absent.
                    String contentType = response.header("content-type", defaultContentType);
                    if (contentType == null) {
                        contentType = "";
                    }
                    long totalByte = 0;
                    String crange = response.header("Content-Range");
                    if (crange != null) {
                        // "bytes 0-999/5000" splits into two parts, so totalByte becomes 5000; a
                        // non-numeric total makes parseLong throw, which ends in onFailure below.
                        List<String> cranges = StringsKt.split(crange, new String[]{"/"}, false, 0);
                        if (cranges.size() == 2) {
                            totalByte = Long.parseLong(cranges.get(1));
                        }
                    }
                    body = response.body();
                    if (body == null) {
                        throw new Exception("response body is null");
                    }
                    long contentLength = body.contentLength();
                    callback.onHeader(contentType, contentLength, totalByte);
                    // Streaming needs a known positive length and a callback that accepts streams;
                    // otherwise the body is read whole.
                    if (streamed && contentLength > 0 && callback instanceof SegmentLoaderCallback) {
                        // Created before the stream is handed over, so the listener sees it from
                        // the first chunk; it also goes to the callback so stream listeners can
                        // attach to it.
                        holder.element = new SegmentBuffer(sn, level, segId, (int) contentLength);
                        InputStream byteStream = body.byteStream();
                        ProgressInputStream progressInputStream = new ProgressInputStream(byteStream, contentLength, contentType, progressListener);
                        ((SegmentLoaderCallback) callback).onResponseStream(progressInputStream, contentType, contentLength, holder.element);
                    } else {
                        // Covers unknown length (-1), zero length and callbacks without stream
                        // support, reading the whole body into memory on this thread.
                        byte[] data = body.bytes();
                        body.close();
                        // A call cancelled while the body was downloading gets no response
                        // callback.
                        if (call.isCanceled()) return;
                        long downloadDuration = System.currentTimeMillis() - startTime;
                        callback.onResponse(data, contentType, downloadDuration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ResponseBody errorBody = response.body();
                    if (errorBody != null) {
                        errorBody.close();
                    }
                    // Reports the real HTTP status, for example 404 from the check above, or the
                    // success code when a later step failed.
                    callback.onFailure(segment.getSegId(), response.code(), false);
                }
            }
        });
        return newCall;
    }

    // Default-arguments bridge: bit 8 selects the default factory, bit 0x10 the default streamed flag
    public static Call loadSegment(
            SegmentBase segment,
            Map<String, String> httpHeaders,
            LoaderCallback callback,
            Call.Factory factory,
            boolean streamed,
            Long timeout,
            int defaultsMask,
            Object marker
    ) {
        // A mask of 0x18 gives the shared client and a buffered download; other bits are not
        // consulted.
        return loadSegment(segment, httpHeaders, callback,
                (defaultsMask & 8) != 0 ? null : factory,
                (defaultsMask & 0x10) != 0 ? false : streamed,
                timeout);
    }
}
