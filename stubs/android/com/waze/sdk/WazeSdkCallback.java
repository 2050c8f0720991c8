// Stand-in for the Waze Audio SDK's WazeSdkCallback (com.waze.sdk; vendor library, not on Maven Central).
package com.waze.sdk;

public interface WazeSdkCallback {
    void onConnected();

    void onDisconnected(int reason);
}
