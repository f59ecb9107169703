package socket;

/**
 * Stand-in for the socket.io client library's acknowledgement (package socket): answers the
 * server for an event that asked for it.
 */
public interface IOAcknowledge {

    void ack(Object... args);
}
