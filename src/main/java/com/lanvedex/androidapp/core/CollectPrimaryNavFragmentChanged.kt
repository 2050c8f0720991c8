/*
 * Suspends while it passes each primary navigation fragment change to a NavigationChangeCollector
 * for this activity.
 */
package com.lanvedex.androidapp.core

internal suspend fun MainActivity.collectPrimaryNavFragmentChanged() =
    navigator.primaryNavFragmentChanged
        .collect(NavigationChangeCollector(this))
