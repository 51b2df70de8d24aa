// Stand-in for dev.b3nedikt app_locale (not served here): holds the supported locales and the repository of the chosen one.
package dev.b3nedikt.app_locale;

import java.util.List;
import java.util.Locale;

public class AppLocale {
    private static List<Locale> supportedLocales;
    private static SharedPrefsAppLocaleRepository appLocaleRepository;

    public static void setSupportedLocales(List<Locale> locales) {
        supportedLocales = locales;
    }

    public static void setAppLocaleRepository(SharedPrefsAppLocaleRepository repository) {
        appLocaleRepository = repository;
    }
}
