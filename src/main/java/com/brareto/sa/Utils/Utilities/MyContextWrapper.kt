package com.brareto.sa.Utils.Utilities

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

object MyContextWrapper {
    /** A context whose resources and layout direction follow [language] ("en" or "ar"). */
    fun wrap(context: Context, language: String): ContextWrapper {
        val locale = Locale(language)
        // The JVM default changes as well, so formatting through Locale.getDefault() follows the
        // chosen language.
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        // Direction comes from the locale, so "ar" lays out right to left.
        config.setLayoutDirection(locale)
        // The application's resources follow as well, so texts read through it (toasts) take the language.
        context.applicationContext.resources.let { it.updateConfiguration(config, it.displayMetrics) }
        // Only this returned context holds the change for the caller; the original context keeps
        // its own configuration.
        return ContextWrapper(context.createConfigurationContext(config))
    }
}
