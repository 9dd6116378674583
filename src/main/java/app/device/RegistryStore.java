package app.device;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

// The account values kept in the preferences as JSON; empty or broken JSON gives an empty store.
public class RegistryStore {

    public final JSONObject values;

    public RegistryStore(JSONObject values) {
        this.values = values;
    }

    public static RegistryStore fromJson(String json) {
        try {
            return new RegistryStore(TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json));
        } catch (JSONException e) {
            return new RegistryStore(new JSONObject());
        }
    }

    public String toJson() {
        return values.toString();
    }
}
