/*
 * Mutable holder for one text entry with a prefix, suffix and title, plus either a fixed localized
 * string or a Resolver. resolve returns the fixed string first, then the resolver's answer,
 * otherwise an empty string. The nested NameLookup maps numeric ids to names from a table that
 * NameTable builds once.
 */
package com.netease.htprotect.locale.model.entry;

import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.netease.htprotect.locale.model.Resolver;
import com.netease.htprotect.locale.model.lookup.Key;
import com.netease.htprotect.locale.flags.NameTable;

import java.util.Locale;

public final class LocaleText {

    private String prefix;
    private String suffix;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;
    private String localized;
    private Resolver resolver;

    private Resolver getResolver() {
        return resolver;
    }

    public void setResolver(Resolver resolver) {
        this.resolver = resolver;
    }

    // A fixed localized text wins over the resolver.
    public String resolve(Key key, Locale locale) {

        if (localized != null) {
            return localized;
        }
        if (resolver != null) {
            return resolver.resolve(key, locale);
        }
        // With neither source set the result is "" rather than null, so callers can use it without
        // a null check.
        return "";
    }

    private String getLocalized() {
        return localized;
    }

    public void setLocalized(String localized) {
        this.localized = localized;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    public static final class NameLookup {

        /**
         * Built once when NameLookup is first initialised and shared by every lookupName call.
         */
        private static final SparseArray names = NameTable.createNames();

        public static String lookupName(long id) {

            // Casting to int keeps only the low 32 bits, so 0x100000005L looks up key 5, while the
            // fallback below still prints the full long in hex.
            String name = (String) names.get((int) id);

            if (name == null) {
                return StringDecoder._se_v1("").intern() + Long.toHexString(id);
            }

            return name;
        }

    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Only prefix and title appear here; suffix, localized and resolver are left out of the
        // text.
        sb.append(StringDecoder._se_v1("").intern()).append(prefix).append('\'');
        sb.append(StringDecoder._se_v1("").intern()).append(title).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
