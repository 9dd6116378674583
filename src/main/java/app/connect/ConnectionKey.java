/*
 * Identifies a service to bind by action and package and turns that into an Intent. equals and
 * hashCode cover the action, package, component and provider flag, so keys can serve as map keys
 * for the supervisor's pending connections. toIntent can ask a content provider at the static uri
 * for a resolved Intent. If no Intent comes back, it falls back to an implicit action Intent
 * limited to the package.
 */
package app.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public final class ConnectionKey {
    public final ComponentName componentName;
    public final String action;
    public final String packageName;
    public final int flags;
    public final boolean useProvider;
    public static final Uri uri;

    static {
        Uri.Builder builder = new Uri.Builder();
        uri = builder.scheme(StringDecoder._se_v1("").intern())
                .authority(StringDecoder._se_v1("").intern()).build();
    }

    /**
     * Both strings must be non-empty. flags takes the fixed value 4225 whatever requestedFlags
     * holds, and componentName is always null for keys built here.
     */
    public ConnectionKey(String actionStr, String packageName, int requestedFlags, boolean useProvider) {
        super();
        Preconditions.checkNotEmpty(actionStr);
        this.action = actionStr;
        Preconditions.checkNotEmpty(packageName);
        this.packageName = packageName;
        this.componentName = null;
        this.flags = 4225;
        this.useProvider = useProvider;
    }

    public final ComponentName getComponentName() {
        return this.componentName;
    }

    public final Intent toIntent(Context context) {
        Bundle result;
        Intent intent = null;
        String tag = StringDecoder._se_v1("").intern();
        if(this.action != null) {
            if(!this.useProvider) {
                result = null;
            }
            else {
                // With useProvider set, the action goes into a Bundle and the provider's reply
                // Bundle may carry an Intent. An IllegalArgumentException from call is logged and
                // treated as no reply.
                Bundle args = new Bundle();
                String action = this.action;
                args.putString(StringDecoder._se_v1("").intern(), action);
                try {
                    result = context.getContentResolver().call(ConnectionKey.uri, StringDecoder._se_v1("").intern(), null, args);
                }
                catch(IllegalArgumentException e) {
                    Log.w(tag, StringDecoder._se_v1("").intern() + e.toString());
                    result = null;
                }
            }

            if(result != null) {
                intent = (Intent)result.getParcelable(StringDecoder._se_v1("").intern());
            }

            // A provider lookup that produced no Intent is logged, then handled by the fallback
            // below.
            if(this.useProvider && intent == null) {
                String actionText = String.valueOf(this.action);
                Log.w(tag, StringDecoder._se_v1("").intern() + actionText);
            }

            if(intent == null) {
                // The fallback makes the Intent implicit by action but limits it to packageName.
                intent = new Intent(this.action).setPackage(this.packageName);
            }

            return intent;
        }

        // Reached only when action is null, which the constructor's non-empty check rules out for
        // keys it builds.
        return new Intent().setComponent(this.componentName);
    }

    public final String getPackageName() {
        return this.packageName;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }

        if(!(obj instanceof ConnectionKey)) {
            return false;
        }

        ConnectionKey other = (ConnectionKey)obj;
        return (ObjectHelper.equal(this.action, other.action))
                && (ObjectHelper.equal(this.packageName, other.packageName))
                && (ObjectHelper.equal(this.componentName, other.componentName))
                && (this.useProvider == other.useProvider);
    }

    @Override
    public final int hashCode() {
        // flags is hashed but not compared in equals. Every key gets 4225, so equal keys still
        // hash alike.
        return ObjectHelper.hash(this.action, this.packageName, this.componentName, this.flags, this.useProvider);
    }

    @Override
    public final String toString() {
        // Only a null action makes this use the component name, which must then be non-null.
        String str = this.action;
        if(str == null) {
            Preconditions.checkNotNull(this.componentName);
            str = this.componentName.flattenToString();
        }

        return str;
    }
}
