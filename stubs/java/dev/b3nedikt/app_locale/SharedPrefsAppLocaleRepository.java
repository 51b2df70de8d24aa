// Stand-in for dev.b3nedikt app_locale (not served here): the repository of the chosen locale that AppController hands to AppLocale.
package dev.b3nedikt.app_locale;

import android.content.Context;

public class SharedPrefsAppLocaleRepository {
    /**
     * Context is ignored and nothing is stored, unlike the library's SharedPreferences-backed
     * repository.
     */
    public SharedPrefsAppLocaleRepository(Context context) {
    }
}
