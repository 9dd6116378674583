/*
 * Holds the two string values of a parameters reply; isEmpty is true only when both are null or
 * empty.
 */
package model;

import android.text.TextUtils;

// The two values read from a parameters reply.
public class ParsedResult {

    public String primary;
    public String secondary;

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(primary) && TextUtils.isEmpty(secondary);
    }
}
