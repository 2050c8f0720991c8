/*
 * Turns the stored skip-forward and skip-backward durations into drawable icons and into lengths
 * in milliseconds or seconds. Every getter reads the preference under "sleepForwardDuration" or
 * "sleepBackwardDuration" each time it is called, so a changed setting shows on the next read.
 * Icon lookups map any value other than 10, 15, 45 or 60 to the 30-second drawable.
 */
package com.lanvedex.mediaplayer.utils

import com.lanvedex.androidapp.R
import com.lanvedex.base.preferences.PreferencesManager

object CustomSeekUtil {
   /**
    * Fetched once, when the object is first used, and shared by every getter below.
    */
   val preferences = PreferencesManager.getInstance()

   const val SEEK_10 = 10
   const val SEEK_15 = 15
   const val SEEK_30 = 30
   const val SEEK_45 = 45
   const val SEEK_60 = 60

   /**
    * Passed as the default value of the preference read in forwardSkipLength and
    * backwardSkipLength.
    */
   const val DEFAULT_FORWARD_SKIP_DURATION = SEEK_30
   const val DEFAULT_BACKWARD_SKIP_DURATION = SEEK_30

   /**
    * The notification getters use notification_ drawables, but their 30-second fallback uses
    * forward_30 or back_30 instead.
    */
   @JvmStatic
   val skipForwardIconForNotification: Int
      get() = when (preferences.getIntPreference("sleepForwardDuration")) {
         SEEK_10 -> R.drawable.notification_forward_10
         SEEK_15 -> R.drawable.notification_forward_15
         SEEK_45 -> R.drawable.notification_forward_45
         SEEK_60 -> R.drawable.notification_forward_60
         else -> R.drawable.forward_30
      }

   @JvmStatic
   val skipBackwardIconForNotification: Int
      get() = when (preferences.getIntPreference("sleepBackwardDuration")) {
         SEEK_10 -> R.drawable.notification_back_10
         SEEK_15 -> R.drawable.notification_back_15
         SEEK_45 -> R.drawable.notification_back_45
         SEEK_60 -> R.drawable.notification_back_60
         else -> R.drawable.back_30
      }

   @JvmStatic
   @JvmOverloads
   fun skipForwardIconForPlayer(interval: Int? = null): Int =
      when (interval ?: preferences.getIntPreference("sleepForwardDuration")) {
         SEEK_10 -> R.drawable.forward_10_black
         SEEK_15 -> R.drawable.forward_15_black
         SEEK_45 -> R.drawable.forward_45_black
         SEEK_60 -> R.drawable.forward_60_black
         else -> R.drawable.forward_30_black
      }

   @JvmStatic
   @JvmOverloads
   fun skipBackwardIconForPlayer(interval: Int? = null): Int =
      when (interval ?: preferences.getIntPreference("sleepBackwardDuration")) {
         SEEK_10 -> R.drawable.back_10_black
         SEEK_15 -> R.drawable.back_15_black
         SEEK_45 -> R.drawable.back_45_black
         SEEK_60 -> R.drawable.back_60_black
         else -> R.drawable.back_30_black
      }

   /**
    * Turns stored seconds into milliseconds, so 45 gives 45000 and the default of 30 gives 30000.
    */
   @JvmStatic
   val forwardSkipLength: Int
      get() = (preferences.getIntPreference(
         "sleepForwardDuration",
         DEFAULT_FORWARD_SKIP_DURATION
      ) * 1000)

   @JvmStatic
   val backwardSkipLength: Int
      get() = (preferences.getIntPreference(
         "sleepBackwardDuration",
         DEFAULT_BACKWARD_SKIP_DURATION
      ) * 1000)

   val forwardSkipInSeconds: Int
      get() = preferences.getIntPreference(
         "sleepForwardDuration",
         SEEK_30
      )

   val backwardSkipInSeconds: Int
      get() = preferences.getIntPreference(
         "sleepBackwardDuration",
         SEEK_30
      )
}
