/*
 * Holds a value, an optional label and an Arguments bound. toString renders the label, a separator
 * and the value inside angle brackets. The bound is only stored and returned and does not appear
 * in the text.
 */
package com.netease.htprotect.locale.model.entry;

import apkmanager.stringen.v1.StringDecoder;

public final class TypeArgument {

    private Arguments bound;
    private String value;
    private String label;

    public String getLabel() {
        return label;
    }


    public void setBound(Arguments bound) {
        this.bound = bound;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append('<');
        // A null label drops both the label and its separator, so value "T" renders as "<T>" and a
        // null value as "<null>".
        if (label != null) {
            sb.append(label).append(StringDecoder._se_v1("").intern());
        }
        sb.append(value);
        sb.append('>');
        return sb.toString();
    }

    public Arguments getBound() {
        return bound;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
