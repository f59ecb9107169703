package socket;

/**
 * Stand-in for the socket.io client library's error (package socket): a connection that failed.
 */
public class SocketIOException extends Exception {

    public SocketIOException(String message) {
        super(message);
    }
}
