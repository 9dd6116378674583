/*
 * Returns the value configured in AppContext when it is not empty, otherwise the array entry at a
 * static index that advance rotates. Because index is static, every instance shares one rotation.
 */
package app.device;

import android.text.TextUtils;

import apkmanager.stringen.v1.H9f741363;

public class FallbackValueProvider implements ValueProvider {

    public static final String[] values = {
            H9f741363._se_v1("").intern()
    };

    public static int index = 0;

    @Override
    public void advance() {
        // Modulo wraps the index; with the single entry shown it always stays 0.
        index = (index + 1) % values.length;
    }

    @Override
    public String getCurrentValue() {
        String result = AppContext.getInstance().getConfiguredValue();
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        result = "" + values[index];
        return result;
    }

    @Override
    public String getDefaultValue() {
        // Has the same fallback as getCurrentValue.
        String result = AppContext.getInstance().getConfiguredValue();
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        result = "" + values[index];
        return result;
    }
}
