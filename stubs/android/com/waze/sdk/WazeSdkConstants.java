// Stand-in for the Waze Audio SDK's WazeSdkConstants (com.waze.sdk; vendor library, not on Maven Central).
// The app names WazeInstructions only as a parameter type and reads none of its values, so it has none here.
package com.waze.sdk;

public final class WazeSdkConstants {
    private WazeSdkConstants() {
    }

    public enum WazeInstructions {
    }
}
