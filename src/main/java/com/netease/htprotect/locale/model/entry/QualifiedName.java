/*
 * Mutable owner and simple-name pair. toString writes a leading label, then the owner and a
 * separator only when an owner is set, then the simple name and a closing '>'.
 */
package com.netease.htprotect.locale.model.entry;

import apkmanager.stringen.v1.StringDecoder;

public final class QualifiedName {

    private String owner;
    private String simpleName;

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append(StringDecoder._se_v1("").intern());
        // With a null owner the separator is skipped too, giving label plus simpleName plus '>'; a
        // null simpleName is printed as "null".
        if (owner != null) {
            sb.append(owner);
            sb.append(StringDecoder._se_v1("").intern());
        }
        sb.append(simpleName);
        sb.append('>');
        return sb.toString();
    }
}
