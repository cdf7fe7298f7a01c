package idig.za.net.storageaccessframework;

/**
 * Immutable event; isB returns whether the permission was granted.
 */
public class GetPermissionEvent {
    private final boolean granted;

    public GetPermissionEvent(boolean granted) {
        this.granted = granted;
    }

    public boolean isB() {
        return granted;
    }
}
