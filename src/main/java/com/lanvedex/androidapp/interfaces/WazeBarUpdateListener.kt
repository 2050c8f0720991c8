/*
 * Lets a screen ask its host to reset the Waze bar's visibility.
 */
package com.lanvedex.androidapp.interfaces

interface WazeBarUpdateListener {
    fun resetWazeBarVisibility()
}
