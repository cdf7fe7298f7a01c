package idig.za.net.storageaccessframework;

/**
 * Immutable event; isClosed returns whether the ad was closed.
 */
public class AdClosedEvent {
    private final boolean closed;

    public AdClosedEvent(boolean closed) {
        this.closed = closed;
    }

    public boolean isClosed() {
        return closed;
    }
}
