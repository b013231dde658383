/*
 * Keeps a single OkHttp WebSocket open and reconnects it with exponential backoff. connect checks
 * the network, marks the status connecting and opens the socket. socketListener then sets the
 * status to connected or disconnected and forwards events to the WsStatusListener. A failure or
 * failed send calls scheduleReconnect, which posts reconnectTask on WsHandler.handler, and that
 * task runs connect again. stopConnect sets manualStop and clears pending tasks so no reconnect is
 * scheduled until startConnect clears the flag, and status is read and written under the instance
 * monitor.
 */
package com.alravo.core.utils.WsManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alravo.core.utils.HttpClientBase;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public final class WsManagerImpl implements IWsManager {

    public final Context context;
    public OkHttpClient httpClient;
    public Request request;
    /**
     * Assigned both when connect creates the socket and again in onOpen.
     */
    public WebSocket webSocket;
    // -1 disconnected, 0 connecting, 1 connected, 2 waiting to reconnect
    public int status;

    public final String wsUrl;
    public final boolean reconnectEnabled;
    public final int initialReconnectDelay;
    public final int maxRetryCount;
    public final double backoffFactor;
    public final int maxReconnectDelay;
    /**
     * Zero means no backoff delay has been used yet. cancelReconnect resets it to zero together
     * with retryCount.
     */
    public int currentDelay;

    public int retryCount;
    public boolean manualStop;

    /**
     * Held only while connect creates the socket.
     */
    public final Lock lock;

    public WsStatusListener listener;

    public WsManagerImpl(final Builder builder) {
        context = builder.getContext();
        status = -1;
        wsUrl = builder.getWsUrl();
        reconnectEnabled = builder.isReconnectEnabled();
        initialReconnectDelay = builder.getInitialReconnectDelay();
        backoffFactor = builder.getBackoffFactor();
        maxReconnectDelay = builder.getMaxReconnectDelay();
        maxRetryCount = builder.getMaxRetryCount();
        httpClient = builder.getHttpClient();
        lock = new ReentrantLock();
    }

    public final void connect() {
        synchronized (this) {
            NetworkInfo info;
            // With no context or no available active network, the status becomes disconnected and
            // the method returns without scheduling a retry.
            if (context == null
                    || (info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()) == null
                    || !info.isAvailable()) {
                setCurrentStatus(-1);
                return;
            }
            int localStatus = getCurrentStatus();
            // An attempt already in progress, or an open socket, is never duplicated. Status 2
            // (waiting to reconnect) is allowed through, which is how reconnectTask proceeds.
            if (localStatus == 0 || localStatus == 1) return;
            setCurrentStatus(0);
            // The client and request are created once and reused for every reconnect. The default
            // client is derived from HttpClientBase with connection-failure retry enabled.
            if (httpClient == null) {
                httpClient = HttpClientBase.Companion.getClient().newBuilder()
                        .retryOnConnectionFailure(true)
                        .build();
            }
            if (request == null) {
                request = (new Request.Builder()).url(wsUrl).build();
            }
            try {
                lock.lockInterruptibly();
                try {
                    OkHttpClient client = httpClient;
                    Request wsRequest = request;
                    webSocket = client.newWebSocket(wsRequest, socketListener);
                } finally {
                    lock.unlock();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            WsManagerImpl.this.webSocket = webSocket;
            WsManagerImpl.this.setCurrentStatus(1);
            // A successful open resets the retry count and delay, so the next failure starts again
            // from the initial delay, and removes any reconnect already posted.
            WsManagerImpl.this.cancelReconnect();
            WsStatusListener statusListener = WsManagerImpl.this.listener;
            if (statusListener != null) {
                statusListener.onOpen(response);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            WsStatusListener statusListener = WsManagerImpl.this.listener;
            if (statusListener != null) {
                statusListener.onMessage(text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            WsStatusListener statusListener = WsManagerImpl.this.listener;
            if (statusListener != null) {
                statusListener.onMessage(bytes);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Closing is not forwarded to the listener.
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            // A normal close only marks the socket disconnected; reconnection is scheduled from
            // onFailure, not from here.
            WsManagerImpl.this.setCurrentStatus(-1);
            WsStatusListener statusListener = WsManagerImpl.this.listener;
            if (statusListener != null) {
                statusListener.onClosed(code, reason);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // The status is set to disconnected first, so the connect run by the reconnect task is
            // not blocked by the connecting or connected check.
            WsManagerImpl.this.setCurrentStatus(-1);
            WsManagerImpl.this.scheduleReconnect();
            WsStatusListener statusListener = WsManagerImpl.this.listener;
            if (statusListener != null) {
                statusListener.onFailure(t);
            }
        }
    };

    /**
     * Task posted by scheduleReconnect.
     */
    public final Runnable reconnectTask = () -> runReconnect(WsManagerImpl.this);

    private final void cancelReconnect() {
        // Passing null removes every pending callback and message on the shared handler, not only
        // reconnectTask.
        WsHandler.handler.removeCallbacksAndMessages(null);
        retryCount = 0;
        currentDelay = 0;
    }

    public final synchronized void scheduleReconnect() {
        // The XOR with true negates reconnectEnabled, so this returns when reconnect is disabled
        // or a stop was requested.
        if (((reconnectEnabled ^ true) | manualStop)) return;
        if (context == null) {
            setCurrentStatus(-1);
            return;
        }
        NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            setCurrentStatus(-1);
            return;
        }
        // The status becomes 2 before the retry budget is checked.
        setCurrentStatus(2);
        // retryCount runs from 0 up to maxRetryCount inclusive, allowing maxRetryCount + 1
        // scheduled attempts between successful opens. With the defaults the delays are 30000,
        // 45000, 67500, 101250 ms and so on. The ninth would be 768865 and is capped at 600000,
        // while currentDelay itself keeps growing.
        if (retryCount <= maxRetryCount) {
            // The first delay is the initial one, each later one grows by the backoff factor.
            if (currentDelay == 0) {
                currentDelay = initialReconnectDelay;
            } else currentDelay = (int) (currentDelay * backoffFactor);

            WsHandler.handler.postDelayed(reconnectTask, Math.min(currentDelay, maxReconnectDelay));
            ++retryCount;
        }
    }

    public static final void runReconnect(WsManagerImpl manager) {
        WsStatusListener statusListener = manager.listener;
        if (statusListener != null) {
            // The listener hears onReconnect before connect runs, even if connect then returns
            // early for lack of network.
            statusListener.onReconnect();
        }

        manager.connect();
    }

    /**
     * Returns false without reconnecting when not connected. Once connected, a failed send or a
     * message that is neither a String nor a ByteString schedules a reconnect.
     */
    public final boolean sendRaw(Object msg) {
        if (webSocket != null && getCurrentStatus() == 1) {
            boolean isSuccess = false;
            if (msg instanceof String) {
                isSuccess = webSocket.send((String) msg);
            } else if (msg instanceof ByteString) {
                isSuccess = webSocket.send((ByteString) msg);
            }

            if (!isSuccess) {
                scheduleReconnect();
            }

            return isSuccess;
        }
        return false;
    }

    @Override
    public synchronized void setCurrentStatus(int status) {
        this.status = status;
    }

    @Override
    public synchronized int getCurrentStatus() {
        return status;
    }

    public final void setListener(WsStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void startConnect() {
        manualStop = false;
        connect();
    }

    @Override
    public void stopConnect() {
        synchronized (this) {
            // Both steps run under the monitor that scheduleReconnect also holds, so a reconnect
            // scheduled concurrently either sees manualStop or is removed here.
            manualStop = true;
            cancelReconnect();
        }
        if (getCurrentStatus() != -1) {
            // The status is cleared before closing. A later onFailure still calls
            // scheduleReconnect, which returns early because manualStop is set.
            setCurrentStatus(-1);
            if (null != webSocket) {
                // OkHttp's close returns false when a close is already under way or the socket is
                // closed or cancelled. In that case the listener receives a synthetic onClosed
                // with code 1001.
                if (!webSocket.close(1000, "normal close")) {
                    WsStatusListener statusListener = listener;
                    if (statusListener != null) {
                        statusListener.onClosed(1001, "abnormal close");
                    }
                }
            }
        }
    }

    @Override
    public boolean isWsConnected() {
        synchronized (this) {
            boolean connected;
            if (getCurrentStatus() == 1) {
                connected = true;
            } else {
                connected = false;
            }
            return connected;
        }
    }

    @Override
    public boolean sendMessage(String msg) {
        return sendRaw(msg);
    }

    @Override
    public boolean sendMessage(ByteString byteString) {
        return sendRaw(byteString);
    }

    @Override
    public WebSocket getWebSocket() {
        return webSocket;
    }

    public static final class Builder {
        public final Context context;
        public OkHttpClient httpClient;
        public String wsUrl;

        public boolean reconnectEnabled = true;
        /**
         * All delays are in milliseconds because they are passed to postDelayed. The defaults
         * start at 30 s, grow by 1.5 per retry, are capped at 10 min, and stop after 50 retries.
         */
        public int initialReconnectDelay = 30 * 1000;
        public int maxRetryCount = 50;
        public int maxReconnectDelay = 10 * 60 * 1000;
        public double backoffFactor = 1.5D;

        public Builder(Context mContext) {
            context = mContext;
        }

        public final WsManagerImpl build() {
            return new WsManagerImpl(this);
        }

        public final Context getContext() {
            return context;
        }

        public final Builder setHttpClient(OkHttpClient client) {
            httpClient = client;
            return this;
        }

        public final OkHttpClient getHttpClient() {
            return httpClient;
        }

        public final Builder setWsUrl(String val) {
            wsUrl = val;
            return this;
        }

        public final String getWsUrl() {
            return wsUrl;
        }

        public final Builder setReconnectEnabled(boolean enabled) {
            reconnectEnabled = enabled;
            return this;
        }

        public final boolean isReconnectEnabled() {
            return reconnectEnabled;
        }

        public final Builder setInitialReconnectDelay(int delay) {
            initialReconnectDelay = delay;
            return this;
        }

        public final int getInitialReconnectDelay() {
            return initialReconnectDelay;
        }

        public final int getMaxRetryCount() {
            return maxRetryCount;
        }

        public final int getMaxReconnectDelay() {
            return maxReconnectDelay;
        }

        public final Builder setBackoffFactor(double factor) {
            backoffFactor = factor;
            return this;
        }

        public final double getBackoffFactor() {
            return backoffFactor;
        }
    }
}
