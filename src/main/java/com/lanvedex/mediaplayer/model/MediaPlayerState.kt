/*
 * Media player lifecycle states, where isPlayable is true only for PREPARED, STARTED, PAUSED and
 * PLAYBACK_COMPLETED.
 */
package com.lanvedex.mediaplayer.model

enum class MediaPlayerState constructor(var isPlayable: Boolean) {
    IDLE(false),
    INITIALIZED(false),
    PREPARED(true),
    STARTED(true),
    PREPARING(false),
    RESUMING(false),
    STOPPED(false),
    PAUSED(true),
    PLAYBACK_COMPLETED(true),
    END(false),
    ERROR(false),
    INTERNAL_ERROR(false);
};
