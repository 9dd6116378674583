/*
 * Coroutine exception handler that, only on API levels 26 and 27, passes an uncaught coroutine
 * exception to a handler returned by a public static no-argument method of Thread, found by
 * reflection. The result is used only if it is a Thread.UncaughtExceptionHandler. findPreHandler
 * does the lookup once and caches its result in the volatile _preHandler field. It uses the
 * instance itself as the not-yet-looked-up marker, so a null result is cached as well.
 */
package app.dispatch;

import android.os.Build;

import apkmanager.stringen.v1.H9f741363;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class MainExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    // Holds the cached pre-handler getter; "this" means it has not been looked up yet.
    private volatile Object _preHandler = this;

    public MainExceptionHandler() {
        // Registering under CoroutineExceptionHandler.Key is what lets a coroutine context find
        // this element as its exception handler.
        super(CoroutineExceptionHandler.Key);
    }

    // On API 26 and 27 the exception is also passed to the thread's pre-handler, if there is one.
    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        int sdk = Build.VERSION.SDK_INT;
        if (26 <= sdk && sdk < 28) {
            Method preHandlerMethod = findPreHandler();
            Object preHandler;
            try {
                // invoke(null) is valid because findPreHandler only returns static methods, and a
                // missing method yields no handler.
                preHandler = preHandlerMethod != null ? preHandlerMethod.invoke(null) : null;
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = preHandler instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) preHandler : null;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }

    public final Method findPreHandler() {
        Object local = _preHandler;
        // Any value other than this, including a cached null, means the lookup has already run.
        if (local != this) {
            /* Already initialized */
            return (Method) local;
        }
        Method method = null;
        try {
            Method candidate = Thread.class.getDeclaredMethod(H9f741363._se_v1("").intern());
            if (Modifier.isPublic(candidate.getModifiers()) && Modifier.isStatic(candidate.getModifiers())) {
                method = candidate;
            }

        } catch (Throwable t) {
        }
        _preHandler = method;
        return method;
    }
}
