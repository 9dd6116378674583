/*
 * Holds the connection settings: account, requested scopes, an optional-settings map, session tag
 * and client options. A Builder fills the account, scopes, package and tag. The constructor
 * replaces a null set or map with an empty one and null options with ClientOptions.DEFAULT. It
 * then derives allScopes as a separate unmodifiable copy of the scopes. Of all the fields, only
 * pendingId can change after construction, through setPendingId.
 */
package app.connect;

import android.accounts.Account;
import android.view.View;

import androidx.collection.ArraySet;

import apkmanager.stringen.v1.StringDecoder;

import app.options.ClientOptions;

import com.google.android.gms.common.api.Scope;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ClientSettings {
    public final Account account;
    public final Set<Scope> scopes;
    public final Map<?, ?> optionalApiSettings;
    public final int sessionFlags;
    public final View view;
    public final String realClientPackage;
    public final String sessionTag;
    public final ClientOptions clientOptions;
    public Integer pendingId;
    public final Set<Scope> allScopes;

    public ClientSettings(Account account, Set<Scope> scopeSet, Map<?, ?> optionalApiSettingsMap,
                          int sessionFlags, View view, String realClientPackage, String sessionTag, ClientOptions options, boolean ignoredFlag) {
        this.account = account;
        // scopes is an unmodifiable view of the caller's set, not a copy, so later changes to that
        // set show through scopes. allScopes, built below from a HashSet copy, does not follow
        // them.
        scopeSet = scopeSet == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(scopeSet);
        this.scopes = scopeSet;
        // The map is kept as given, with no wrapping or copying.
        optionalApiSettingsMap = optionalApiSettingsMap == null ? Collections.EMPTY_MAP : optionalApiSettingsMap;
        this.optionalApiSettings = optionalApiSettingsMap;
        this.view = view;
        this.sessionFlags = sessionFlags;
        this.realClientPackage = realClientPackage;
        this.sessionTag = sessionTag;
        options = options == null ? ClientOptions.DEFAULT : options;
        this.clientOptions = options;
        // A null scope argument reaches this point as EMPTY_SET, which gives an empty allScopes.
        scopeSet = new HashSet<>(this.scopes);
        Iterator<?> iterator = optionalApiSettingsMap.values().iterator();
        // Any optional API setting ends construction with an exception.
        while (iterator.hasNext()) {
            android.support.v4.media.a_2.a(iterator.next());
            throw null;
        }

        this.allScopes = Collections.unmodifiableSet(scopeSet);
    }

    public Account getAccount() {
        return this.account;
    }

    public Account getDefaultAccount() {
        // When no account was set, a new Account is built from two decoded strings on each call,
        // so repeated calls return equal but distinct objects.
        return this.account != null
                ? this.account
                : new Account(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

    }

    public Set<Scope> getAllScopes() {
        return this.allScopes;
    }

    public String getRealClientPackage() {
        return this.realClientPackage;
    }

    public Set<Scope> getScopes() {
        return this.scopes;
    }

    public final ClientOptions getClientOptions() {
        return this.clientOptions;
    }

    public final Integer getPendingId() {
        return this.pendingId;
    }

    public final String getSessionTag() {
        return this.sessionTag;
    }

    public final void setPendingId(Integer pendingId) {
        this.pendingId = pendingId;
    }

    /**
     * build always passes a null map, zero session flags and a null view, so the constructor's
     * optional-settings loop never runs for settings made here.
     */
    public static final class Builder {
        public Account account;
        public String realClientPackage;
        public ArraySet<Scope> scopes;
        public String sessionTag;
        public final ClientOptions clientOptions;

        public Builder() {
            super();
            this.clientOptions = ClientOptions.DEFAULT;
        }

        public ClientSettings build() {
            return new ClientSettings(this.account, this.scopes, null, 0, null, this.realClientPackage, this.sessionTag, this.clientOptions, false);
        }

        public Builder setRealClientPackage(String realClientPackage) {
            this.realClientPackage = realClientPackage;
            return this;
        }

        /**
         * The ArraySet is created lazily, so build passes null scopes if addScopes was never
         * called, and the constructor turns that into an empty set. Duplicate scopes collapse. The
         * built settings wrap this same ArraySet, so a later addScopes changes their scopes but
         * not their allScopes.
         */
        public final Builder addScopes(Collection<Scope> newScopes) {
            if(this.scopes == null) {
                this.scopes = new ArraySet<>();
            }

            this.scopes.addAll(newScopes);
            return this;
        }

        public final Builder setAccount(Account account) {
            this.account = account;
            return this;
        }
        public final Builder setSessionTag(String sessionTag) {
            this.sessionTag = sessionTag;
            return this;
        }
    }
}
