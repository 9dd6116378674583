// Stand-in for AndroidX Core's ConfigurationCompat (an AAR): the configuration's locales.
package androidx.core.os;

import android.content.res.Configuration;

public class ConfigurationCompat {
    public static LocaleListCompat getLocales(Configuration configuration) {
        return new LocaleListCompat(configuration.getLocales());
    }
}
