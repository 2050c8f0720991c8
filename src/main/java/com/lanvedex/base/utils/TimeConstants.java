package com.lanvedex.base.utils;

import android.content.Context;

import com.lanvedex.androidapp.R;
import com.lanvedex.base.ContextHolder;

import java.util.Locale;
import java.util.TimeZone;

/** Time texts: "1:02:03" for clocks, "1 hr 2 min" for lengths, words for screen readers. */
public class TimeConstants {
    public static String millisecondsToHMS(int milliseconds) {
        return secondsToHMS(milliseconds / 1000, false);
    }

    public static String millisecondsToHMS(int milliseconds, boolean spoken) {
        return secondsToHMS(milliseconds / 1000, spoken);
    }

    /** "H:MM:SS", or with [spoken] the words a screen reader reads ("1 hours 2 minutes 3 seconds"). */
    public static String secondsToHMS(int seconds, boolean spoken) {
        int s = Math.max(seconds, 0);
        if (spoken) {
            return ContextHolder.getApplication().getString(R.string.time_hms_spoken, s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** "M:SS" (minutes may pass 59). */
    public static String millisecondsToMS(int milliseconds) {
        int s = Math.max(milliseconds / 1000, 0);
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /** "1 hr 2 min", "2 min", or "" when less than a minute is left. */
    public static String getHoursMinutesText(Context context, int milliseconds) {
        int minutes = Math.max(milliseconds / 60000, 0);
        if (minutes >= 60) {
            return context.getString(R.string.time_hours_minutes, minutes / 60, minutes % 60);
        }
        return minutes > 0 ? context.getString(R.string.time_minutes, minutes) : "";
    }

    /** The device's current offset from UTC in hours (5.5 for UTC+05:30). */
    public static float getUTCOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }
}
