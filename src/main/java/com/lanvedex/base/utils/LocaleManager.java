/*
 * Switches the JVM default locale and the application's resources to one language and country, so
 * strings looked up afterwards come from that locale.
 */
package com.lanvedex.base.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.lanvedex.base.ContextHolder;

import java.util.Locale;

/** Sets the app's language and country (a flavour's locale). */
public class LocaleManager {
    public static void setLocale(String language, String country) {
        Locale locale = new Locale(language, country);
        Locale.setDefault(locale);
        Resources resources = ContextHolder.getApplication().getResources();
        // Works on a copy of the current configuration, which updateConfiguration then applies.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
