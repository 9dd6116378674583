package app.invoke;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.ExceptionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.internal.UndeliveredElementException;

import kotlin.jvm.functions.Function1;

/**
 * Utilities for safely invoking a block {@code block} applied to {@code value},
 * capturing thrown exceptions into a message and throwable cause.
 */
public abstract class SafeInvoker {

    public static final void invokeAndReport(Function1<Object, Object> block, Object value, CoroutineContext log) {
        UndeliveredElementException captured = invokeCapturing(block, value, null);
        if (captured != null) CoroutineExceptionHandlerKt.handleCoroutineException(log, captured);
    }

    /**
     * Runs {@code block(value)}. Returns {@code prev} when it completes; otherwise
     * the throwable is added to {@code prev} or wrapped in a new exception.
     */
    public static final UndeliveredElementException invokeCapturing(Function1<Object, Object> block, Object value, UndeliveredElementException prev) {
        try {
            block.invoke(value);
            return prev;
        } catch (Throwable thr) {
            UndeliveredElementException pending = prev;
            if (pending == null || pending.getCause() == thr) {
                pending = new UndeliveredElementException(StringDecoder._se_v1("").intern() + value, thr);
            } else {
                ExceptionsKt.addSuppressed(pending, thr);
            }
            return pending;
        }
    }

    /**
     * Same as {@link #invokeCapturing(Function1, Object, UndeliveredElementException)};
     * bit 2 of {@code masks} drops {@code prev}.
     */
    public static UndeliveredElementException invokeCapturing(Function1<Object, Object> block, Object value, UndeliveredElementException prev, int masks, Object junk) {
        if ((masks & 2) != 0) prev = null;
        return SafeInvoker.invokeCapturing(block, value, prev);
    }
}
