/*
 * Relays the IOCallback interface onto an io.socket Socket: connect registers connect, disconnect
 * and connect-error listeners, and hands every other incoming event to on or onMessage after
 * taking off a trailing Ack as the IOAcknowledge.
 */
package socket;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Stand-in for the socket.io client library's client (package socket), handing the work on to
 * io.socket:socket.io-client. Its own reconnection is off: the caller reconnects on onError.
 */
public class SocketIO {
    private final Socket socket;

    public SocketIO(String url) throws URISyntaxException {
        IO.Options opcoes = new IO.Options();
        opcoes.forceNew = true;
        opcoes.reconnection = false;
        socket = IO.socket(url, opcoes);
    }

    public void connect(final IOCallback callback) {
        socket.on(Socket.EVENT_CONNECT, args -> callback.onConnect());
        socket.on(Socket.EVENT_DISCONNECT, args -> callback.onDisconnect());
        socket.on(Socket.EVENT_CONNECT_ERROR, args -> callback.onError(new SocketIOException(Arrays.toString(args))));
        socket.onAnyIncoming(args -> {
            Object[] dados = Arrays.copyOfRange(args, 1, args.length);
            IOAcknowledge ack = null;
            if (dados.length > 0 && dados[dados.length - 1] instanceof Ack) {
                ack = ((Ack) dados[dados.length - 1])::call;
                dados = Arrays.copyOf(dados, dados.length - 1);
            }
            if (!args[0].equals("message")) {
                callback.on((String) args[0], ack, dados);
            } else if (dados.length > 0 && dados[0] instanceof JSONObject) {
                callback.onMessage((JSONObject) dados[0], ack);
            } else {
                callback.onMessage(dados.length > 0 ? String.valueOf(dados[0]) : "", ack);
            }
        });
        socket.connect();
    }

    public void emit(String event, Object... args) {
        socket.emit(event, args);
    }

    public boolean isConnected() {
        return socket.connected();
    }

    public void disconnect() {
        socket.disconnect();
    }
}
