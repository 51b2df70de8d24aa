/*
 * Sets up the process-wide application: multidex is installed when the base context is attached,
 * and onCreate records the running instance, starts the Facebook SDK and app-event logging,
 * applies the "light" theme and limits the app locale to English or Arabic, stored in shared
 * preferences.
 */
package com.brareto.sa.App

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.brareto.sa.Utils.Extentions.ThemeHelper
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import dev.b3nedikt.app_locale.AppLocale
import dev.b3nedikt.app_locale.SharedPrefsAppLocaleRepository
import java.util.Locale

class AppController : MultiDexApplication() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
    companion object {
        val TAG: String = AppController::class.java.simpleName

        @get:Synchronized
        var instance: AppController? = null
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        FacebookSdk.sdkInitialize(this)
        AppEventsLogger.activateApp(this)
        ThemeHelper.applyTheme("light")
        AppLocale.setSupportedLocales(listOf(Locale.ENGLISH, Locale("ar")))
        AppLocale.setAppLocaleRepository(SharedPrefsAppLocaleRepository(this))

    }


}
