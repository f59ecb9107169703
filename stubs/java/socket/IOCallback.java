package socket;

import org.json.JSONObject;

/**
 * Stand-in for the socket.io client library's callback (package socket): what SocketIO reports
 * of its connection.
 */
public interface IOCallback {

    void onMessage(JSONObject json, IOAcknowledge ack);

    void onMessage(String data, IOAcknowledge ack);

    void onError(SocketIOException socketIOException);

    void onDisconnect();

    void onConnect();

    void on(String event, IOAcknowledge ack, Object... args);
}
