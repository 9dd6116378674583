/*
 * Argument, state, thread and null checks that throw on failure and otherwise return quietly; the
 * string and reference forms return their input so a check can sit inside an assignment.
 */
package app.connect;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public abstract class Preconditions {

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgumentMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * String.format runs only when the check fails, so the normal path does no formatting work.
     */
    public static void checkArgumentFormat(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

    public static void checkHandlerThread(Handler handler) {
        // Looper.myLooper is null on a thread without a looper; such a thread never matches the
        // handler's looper, and the message then uses a fallback text in place of a thread name.
        Looper currentLooper = Looper.myLooper();
        if (currentLooper != handler.getLooper()) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + handler.getLooper().getThread().getName() + StringDecoder._se_v1("").intern() + (currentLooper != null ? currentLooper.getThread().getName() : StringDecoder._se_v1("").intern()) + StringDecoder._se_v1("").intern());
        } else {
            return;
        }
    }

    public static String checkNotEmpty(String string) {
        // TextUtils.isEmpty is true for both null and length zero, so both throw
        // IllegalArgumentException here rather than NullPointerException.
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else {
            return string;
        }
    }

    public static String checkNotEmptyMessage(String string, Object errorMessage) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        } else {
            return string;
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException(StringDecoder._se_v1("").intern());
        } else {
            return reference;
        }
    }

    public static <T> T checkNotNullMessage(T reference, Object errorMessage) {
        // The message is built with String.valueOf, so a null errorMessage yields the text null
        // rather than a second failure.
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        } else {
            return reference;
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        } else {
            return;
        }
    }

    public static void checkStateMessage(boolean expression, Object errorMessage) {
        // The checkState forms differ from the checkArgument forms only in throwing
        // IllegalStateException instead of IllegalArgumentException.
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        } else {
            return;
        }
    }

}
