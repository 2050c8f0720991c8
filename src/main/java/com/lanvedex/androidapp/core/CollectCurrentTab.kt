/*
 * Suspends while it collects the navigator's current tab into a BottomTabCollector that shares the
 * given flag.
 */
package com.lanvedex.androidapp.core

import kotlin.jvm.internal.Ref

internal suspend fun MainActivity.collectCurrentTab(programmaticSelect: Ref.BooleanRef) =
    navigator.currentTab.collect(BottomTabCollector(this, programmaticSelect))
