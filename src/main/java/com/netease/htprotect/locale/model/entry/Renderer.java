/*
 * Holds a Resolver, a scope string and a label. render wraps either the scope or the resolver's
 * text for a key and locale in a fixed prefix and suffix. toString shows the scope and the
 * resolver but not the label.
 */
package com.netease.htprotect.locale.model.entry;

import apkmanager.stringen.v1.StringDecoder;

import com.netease.htprotect.locale.model.Resolver;
import com.netease.htprotect.locale.model.lookup.Key;

import java.util.Locale;

public final class Renderer {

    private Resolver resolver;
    private String scope;
    private String label;

    public static final String EMPTY_PREFIX = "";
    public static final String EMPTY_SUFFIX = "";

    private String render(Key key, Locale locale) {

        final String prefix = StringDecoder._se_v1("").intern();
        final String suffix = StringDecoder._se_v1("").intern();
        // A non-null scope takes precedence, and the resolver is not consulted at all in that
        // case.
        if (scope != null) {
            return prefix + scope + suffix;
        }else {
            // Reaching this branch requires a resolver to be set; with both scope and resolver
            // null the call throws NullPointerException.
            return prefix + resolver.resolve(key, locale) + suffix;
        }
    }

    private Resolver getResolver() {
        return resolver;
    }

    public void setResolver(Resolver resolver) {
        this.resolver = resolver;
    }

    private String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        // The resolver is appended through its own toString, or as "null" when unset.
        sb.append(StringDecoder._se_v1("").intern()).append(scope).append('\'');
        sb.append(StringDecoder._se_v1("").intern()).append(resolver).append('}');
        return sb.toString();
    }
}
