// Stand-in for the Waze Audio SDK's WazeAudioSdkSettings and its Builder (com.waze.sdk; vendor library, not on
// Maven Central). It only holds what the app sets.
package com.waze.sdk;

import android.app.PendingIntent;

public class WazeAudioSdkSettings {
    private final PendingIntent openMeIntent;
    private final int themeColor;

    private WazeAudioSdkSettings(Builder builder) {
        openMeIntent = builder.openMeIntent;
        themeColor = builder.themeColor;
    }

    public static class Builder {
        private PendingIntent openMeIntent;
        private int themeColor;

        /** The intent Waze sends to bring the app back to the front. */
        public Builder setOpenMeIntent(PendingIntent intent) {
            openMeIntent = intent;
            return this;
        }

        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public WazeAudioSdkSettings build() {
            return new WazeAudioSdkSettings(this);
        }
    }
}
