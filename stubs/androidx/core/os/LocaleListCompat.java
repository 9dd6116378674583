// Stand-in for AndroidX Core's LocaleListCompat (an AAR): a wrapper over android.os.LocaleList.
package androidx.core.os;

import android.os.LocaleList;
import java.util.Locale;

public final class LocaleListCompat {
    private final LocaleList locales;

    LocaleListCompat(LocaleList locales) {
        this.locales = locales;
    }

    public Locale get(int index) {
        return locales.get(index);
    }
}
