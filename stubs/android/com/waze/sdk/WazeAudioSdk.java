// Stand-in for the Waze Audio SDK's WazeAudioSdk (com.waze.sdk), a vendor library that is not on Maven Central.
// It stands in for the link to the Waze host program, which is not rebuilt here: an instance never connects and
// never calls its callback or navigation listener.
package com.waze.sdk;

import android.content.Context;

public class WazeAudioSdk {

    /** Turn-by-turn updates from Waze while it navigates. */
    public interface NavigationListener {
        void onStreetNameChanged(String streetName);

        void onRoundaboutExitUpdated(int exit);

        void onInstructionDistanceUpdated(String distance, int meters);

        void onInstructionUpdated(WazeSdkConstants.WazeInstructions instruction);

        void onTrafficSideUpdated(boolean rightSide);

        void onNavigationStatusChanged(boolean navigating);
    }

    private NavigationListener navigationListener;

    private WazeAudioSdk() {
    }

    /** Returns an instance that stays disconnected: there is no Waze host program here. */
    public static WazeAudioSdk init(Context context, WazeAudioSdkSettings settings, WazeSdkCallback callback) {
        return new WazeAudioSdk();
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    public void setNavigationListener(NavigationListener listener) {
        navigationListener = listener;
    }
}
