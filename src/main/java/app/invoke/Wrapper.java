/*
 * Holds one LockFreeLinkedListNode in a final field; toString puts a string from StringDecoder in
 * front of the node's own string form.
 */
package app.invoke;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

import apkmanager.stringen.v1.StringDecoder;

public final class Wrapper {

    public final LockFreeLinkedListNode value;

    public Wrapper(LockFreeLinkedListNode value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + value + "";
    }
}
