/*
 * Lets a caller complete the shared CompletionState by value, exception or cancellation. Each try
 * method forwards to the state and returns its boolean. Each set method calls its try counterpart
 * and throws IllegalStateException when that returns false.
 */
package app.concurrent;

import apkmanager.stringen.v1.StringDecoder;

public class Completer<T> {

    public final CompletionState<T> state = new CompletionState();

    public CompletionState<T> getState() {
        return state;
    }

    public void setCancelled() {
        if (!trySetCancelled()) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }

    public void setException(Exception e) {
        if (!trySetException(e)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }

    public void setValue(T result) {
        if (!trySetValue(result)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }

    public boolean trySetCancelled() {
        return state.trySetCancelled();
    }

    public boolean trySetException(Exception e) {
        return state.trySetException(e);
    }

    /**
     * Takes any Object rather than T, so setValue checks the type at compile time but this method
     * does not.
     */
    public boolean trySetValue(Object result) {
        return state.trySetValue(result);
    }
}
