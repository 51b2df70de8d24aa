package com.brareto.sa.Utils.Extentions

import android.os.Build
import androidx.appcompat.app.AppCompatDelegate

object ThemeHelper {
    /** "light" and "dark" force a mode; anything else follows the system (battery saver before Q). */
    fun applyTheme(theme: String) {
        AppCompatDelegate.setDefaultNightMode(
            when (theme) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                else AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
            }
        )
    }
}
