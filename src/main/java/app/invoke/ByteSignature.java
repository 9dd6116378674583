/*
 * Helpers that turn a failure into a thrown exception. fail always throws: it rethrows thr through
 * sneakyThrow, which lets checked throwables escape undeclared. With no thr it throws
 * throwIllegalState's IllegalStateException, which its own catch rethrows the same way.
 */
package app.invoke;

import apkmanager.stringen.v1.StringDecoder;

import coroutine.internal.MainDispatcher;

import kotlin.KotlinNothingValueException;

import java.util.List;

public abstract class ByteSignature {

    /**
     * Never returns: rethrows {@code thr}, or throws an IllegalStateException
     * when {@code thr} is null.
     */
    public static final KeyBase fail(Throwable thr, String msg) {
        try {
            if (thr != null) {
                throw thr;
            }
            throwIllegalState();
            throw new KotlinNothingValueException();
        } catch (Throwable t) {
            throw ByteSignature.<RuntimeException>sneakyThrow(t);
        }
    }

    public static KeyBase fail(Throwable thr, String msg, int masks, Object junk) {
        // Bit 1 of masks drops thr and bit 2 drops msg; junk is not read.
        if ((masks & 1) != 0) thr = null;
        if ((masks & 2) != 0) msg = null;
        return ByteSignature.fail(thr, msg);
    }

    public static final boolean isFailure(MainDispatcher value) {
        // True when the dispatcher's getImmediate result is a KeyBase.
        return value.getImmediate() instanceof KeyBase;
    }

    public static final Void throwIllegalState() {
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
    }

    public static final MainDispatcher invokeSafely(DispatcherFactory block, List args) {
        try {
            return block.call(args);
        } catch (Throwable t) {
            // fail rethrows t unchanged, so a block that throws still propagates out of this
            // method.
            return ByteSignature.fail(t, block.label());
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
