package com.alravo.core.utils.WsManager;

import okhttp3.Response;
import okio.ByteString;

public abstract class WsStatusListener {

    /**
     * WebSocket connected
     *
     * @param response handshake response
     */
    public abstract void onOpen(Response response);

    /**
     * Text message received
     *
     * @param text message
     */
    public abstract void onMessage(String text);

    /**
     * Binary message received
     *
     * @param bytes message
     */
    public abstract void onMessage(ByteString bytes);

    /**
     * WebSocket closed
     *
     * @param code      code
     * @param reason    reason
     */
    public abstract void onClosed(int code, String reason);

    /**
     * A serious error occurred
     *
     * @param t error
     */
    public abstract void onFailure(Throwable t);

    /**
     * Called by the reconnect task right before it calls connect again, even if that attempt then
     * finds no network.
     */
    public abstract void onReconnect();
}
