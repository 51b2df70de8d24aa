// Stand-in for dev.b3nedikt app_locale (not served here): keeps the chosen locale in SharedPreferences.
package dev.b3nedikt.app_locale;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Locale;

public class SharedPrefsAppLocaleRepository {
    private final SharedPreferences prefs;

    public SharedPrefsAppLocaleRepository(Context context) {
        prefs = context.getSharedPreferences("app_locale", Context.MODE_PRIVATE);
    }

    public Locale getDesiredLocale() {
        String tag = prefs.getString("desired_locale", null);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    public void setDesiredLocale(Locale locale) {
        prefs.edit().putString("desired_locale", locale.toLanguageTag()).apply();
    }
}
