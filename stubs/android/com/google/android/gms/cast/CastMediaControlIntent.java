// Stand-in for Google Play services' CastMediaControlIntent (com.google.android.gms.cast; play-services-cast is
// not on Maven Central). Only the media-route category helper the cast picker uses.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
    /** The id of the default media receiver application. */
    public static final String DEFAULT_MEDIA_RECEIVER_APPLICATION_ID = "CC1AD845";

    private CastMediaControlIntent() {
    }

    /** The media-route control category that matches cast devices running the given receiver application. */
    public static String categoryForCast(String applicationId) {
        if (applicationId == null) {
            throw new IllegalArgumentException("applicationId cannot be null");
        }
        return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
    }
}
