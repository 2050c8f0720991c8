package com.lanvedex.mediaplayer.listeners

/**
 * Marker implemented by the player's host activity; nothing is called through it.
 */
interface PlayerFragmentButtonsListener
