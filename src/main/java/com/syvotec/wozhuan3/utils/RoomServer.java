package com.syvotec.wozhuan3.utils;

import android.content.Context;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;

/**
 * The WebSocket server of the PC sync screen: a browser on the PC connects to it, and each text
 * message it sends goes to the result callback. The task callback follows the connection: start
 * when a PC knocks, success once it is connected, error when it is closed or fails.
 */
public class RoomServer extends WebSocketServer {
    private final Context context;
    private final ResultCallback resultCallback;
    private final TaskCallback taskCallback;

    public RoomServer(Context context, InetSocketAddress address, ResultCallback resultCallback,
                      TaskCallback taskCallback) {
        super(address);
        this.context = context;
        this.resultCallback = resultCallback;
        this.taskCallback = taskCallback;
        setReuseAddr(true);
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
                                                                       ClientHandshake request) throws InvalidDataException {
        taskCallback.onStart(conn);
        return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        DebugLog.recordDebugIfEnabled(context, "pc sync connected: " + conn.getRemoteSocketAddress());
        taskCallback.onSuccess(conn);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        DebugLog.recordDebugIfEnabled(context, "pc sync closed: " + code + " " + reason);
        taskCallback.onError(conn, new Exception("closed " + code + " " + reason));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        resultCallback.onResult(conn, message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        DebugLog.logError("pc sync error", ex);
        taskCallback.onError(conn, ex);
    }

    @Override
    public void onStart() {
        DebugLog.recordDebugIfEnabled(context, "pc sync server listening on " + getPort());
    }
}
