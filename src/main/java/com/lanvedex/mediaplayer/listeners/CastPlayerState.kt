/*
 * Lists the playback states a cast player can be in, including NULL.
 */
package com.lanvedex.mediaplayer.listeners

enum class CastPlayerState {
    PREPARING,
    PLAYING,
    PAUSED,
    LOADING,
    COMPLETED,
    NULL,
}
