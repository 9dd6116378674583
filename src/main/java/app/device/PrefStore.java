package app.device;

import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PrefStore {

    public final String emptyValue = "";

    public final String getString(String key, String fallback) {
        try {
            SharedPreferences p = this.prefsFuture.get();
            return p.getString(key, fallback);
        } catch (InterruptedException | ExecutionException e) {
            return fallback;
        }
    }

    public final void putString(String key, String value) {
        try {
            SharedPreferences p = this.prefsFuture.get();
            SharedPreferences.Editor e = p.edit();
            e.putString(key, value);
            e.apply();
        } catch (InterruptedException | ExecutionException ignored) {
        }
    }

    public final boolean getBoolean(String key, boolean fallback) {
        try {
            SharedPreferences p = this.prefsFuture.get();
            return p.getBoolean(key, fallback);
        } catch (InterruptedException | ExecutionException e) {
            return fallback;
        }
    }

    public final void putBoolean(String key, boolean value) {
        try {
            SharedPreferences p = this.prefsFuture.get();
            SharedPreferences.Editor e = p.edit();
            e.putBoolean(key, value);
            e.apply();
        } catch (InterruptedException | ExecutionException ignored) {
        }
    }

    public final int getInt(String key, int fallback) {
        try {
            SharedPreferences p = this.prefsFuture.get();
            return p.getInt(key, fallback);
        } catch (InterruptedException | ExecutionException e) {
            return fallback;
        }
    }

    public final void putInt(String key, int value) {
        try {
            SharedPreferences p = this.prefsFuture.get();
            SharedPreferences.Editor e = p.edit();
            e.putInt(key, value);
            e.apply();
        } catch (InterruptedException | ExecutionException ignored) {
        }
    }

    public final long getLong(String key, long fallback) {
        try {
            SharedPreferences p = this.prefsFuture.get();
            return p.getLong(key, fallback);
        } catch (InterruptedException | ExecutionException e) {
            return fallback;
        }
    }

    public final void putLong(String key, long value) {
        try {
            SharedPreferences p = this.prefsFuture.get();
            SharedPreferences.Editor e = p.edit();
            e.putLong(key, value);
            e.apply();
        } catch (InterruptedException | ExecutionException ignored) {
        }
    }

    public Future<SharedPreferences> prefsFuture;

    public String getSessionId() {
        return getString(StringDecoder._se_v1("")
                .intern(), null);
    }

    public void setSessionId(String sessionId) {
        putString(StringDecoder._se_v1("").intern(), sessionId);
    }

    public void setOptOut(boolean optOut) {
        putBoolean(StringDecoder._se_v1("")
                .intern(), optOut);
    }

    public boolean isRemindersEnabled() {
        return getBoolean(StringDecoder._se_v1("")
                .intern(), false);
    }

    public void setRemindersEnabled(boolean enabled) {
        putBoolean(StringDecoder._se_v1("")
                .intern(), enabled);
    }

    public boolean isOptedOut() {
        return getBoolean(StringDecoder._se_v1("")
                .intern(), false);
    }

    public void setTimestamp(long ts) {
        putLong(StringDecoder._se_v1("").intern(), ts);
    }

    public void setDefaultValue(String value) {
        putString(StringDecoder._se_v1("").intern(), value);
    }

    public long getTimestamp() {
        return getLong(StringDecoder._se_v1("").intern(), 0);
    }

    public void setSecret(String secret) {
        putString(StringDecoder._se_v1("").intern(), secret);
    }

    public String getDefaultValue() {
        return getString(StringDecoder._se_v1("").intern(), "");
    }

    public RegistryStore getAccount() {
        String json = getString(StringDecoder._se_v1("")
                .intern(), "");
        return RegistryStore.fromJson(json);
    }

    public void setAccount(RegistryStore account) {
        putString(StringDecoder._se_v1("")
                .intern(), account.toJson());
    }

    public void setLink(ShareLink link) {
        String json = (link == null) ? emptyValue : link.toJson();
        putString(StringDecoder._se_v1("").intern(), json);
    }

    public String getUserId() {
        return getString(StringDecoder._se_v1("")
                .intern(), null);
    }

    public String getStoredValue() {
        return getString(StringDecoder._se_v1("").intern(), emptyValue);
    }

    public void setStoredValue(String v) {
        putString(StringDecoder._se_v1("")
                .intern(), v);
    }

    public ShareLink getLink() {
        String json = getString(StringDecoder._se_v1("").intern(), emptyValue);
        return ShareLink.fromJson(json);
    }

    public void setShare(String key, StatusCode level) {
        putInt(key, level.getCode());
    }

    public StatusCode getShare(String key) {
        int code = getInt(key, StatusCode.STATUS_OK.getCode());
        return StatusCode.fromCode(code);
    }

    public void reset() {
        try {
            SharedPreferences p = this.prefsFuture.get();
            SharedPreferences.Editor e = p.edit();
            e.clear();
            e.apply();
        } catch (InterruptedException | ExecutionException ignored) {
        }
    }

    public PrefStore(Future<SharedPreferences> prefsFuture) {
        this.prefsFuture = prefsFuture;
    }
}
