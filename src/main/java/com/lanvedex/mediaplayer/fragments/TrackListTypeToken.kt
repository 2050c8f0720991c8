/*
 * Captures the generic type List<Track?>? as a Gson TypeToken for deserialization.
 */
package com.lanvedex.mediaplayer.fragments

import com.lanvedex.base.model.Track
import com.google.gson.reflect.TypeToken

internal class TrackListTypeToken : TypeToken<List<Track?>?>()
