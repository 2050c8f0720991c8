// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection (com.google.firebase.perf.network;
// firebase-perf is not on Maven Central). Nothing is measured here: the connection is handed back unchanged.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
