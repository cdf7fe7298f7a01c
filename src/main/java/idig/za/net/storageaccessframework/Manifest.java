package idig.za.net.storageaccessframework;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name is prefixed with the package name, keeping it distinct from other apps'
         * permissions.
         */
        public static final String C2D_MESSAGE="idig.za.net.storageaccessframework.permission.C2D_MESSAGE";
    }
}
