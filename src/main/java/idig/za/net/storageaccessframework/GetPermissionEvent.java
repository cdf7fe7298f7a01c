package idig.za.net.storageaccessframework;

/**
 * Immutable event; isGranted returns whether the permission was granted.
 */
public class GetPermissionEvent {
    private final boolean granted;

    public GetPermissionEvent(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
