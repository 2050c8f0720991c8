/*
 * Tags for Logger.log; each one's name becomes the Logcat tag.
 */
package com.lanvedex.log

enum class LogTag {
    NAVIGATION,
    LIFECYCLE,
    DEEPLINK
}
