/*
 * Obtains an identifier string through classes and methods found by reflection, with an
 * asynchronous callback and a static latch joining the two halves. initialize loads a factory
 * class, calls its static method with the Context, creates the service object, stores it in the
 * static service field, and hands the service a proxy listener backed by CallbackHandler. When the
 * proxy receives the completion callback, the handler reads the id through the service, caches it
 * and releases the latch. getId waits on that latch for up to three seconds and returns whatever
 * cachedId holds, which stays null if no id arrived.
 */
package app.device;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ReflectiveIdentityLoader {
    /**
     * Created with a count of one in the static initializer, so the first countDown releases every
     * waiter, and later countDowns, from any path or any later initialize call, change nothing.
     */
    public static final CountDownLatch readyLatch;
    /**
     * Set by initialize before the listener is registered, because the handler reaches the service
     * only through getService.
     */
    public static Object service;
    public static String cachedId;

    /**
     * Handles calls on the dynamically created listener proxy.
     * If any of the reflection calls throw, we catch it
     * and count down the latch so callers never deadlock.
     */
    public static class CallbackHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // The same getter name is used twice below: first on the service class to obtain a
            // details object, then on the details class to read the id from that object.
            String getterName = StringDecoder._se_v1("").intern();
            String methodName = method.getName();
            if (StringDecoder._se_v1("").intern().equalsIgnoreCase(methodName)) {
                try {
                    // The first argument is unboxed as the result code; a missing argument or a
                    // value that is not an Integer is caught by the catch below.
                    int resultCode = (int) args[0];
                    if (Logger2.enabled) {
                        Logger2.debug(StringDecoder._se_v1("").intern() + resultCode);
                    }
                    // Only code 0 reads the id. Any other code leaves cachedId untouched but still
                    // releases the latch, so getId returns promptly.
                    if (0 == resultCode) {
                        Class<?> serviceClass = Class.forName(StringDecoder._se_v1("").intern());
                        Method getter = serviceClass.getDeclaredMethod(getterName);
                        Object details = getter.invoke(getService());
                        Class<?> detailsClass = Class.forName(StringDecoder._se_v1("").intern());
                        getter = detailsClass.getDeclaredMethod(getterName);
                        Object idValue = getter.invoke(details);
                        setCachedId((String) idValue);
                        Method finishMethod = serviceClass.getDeclaredMethod(StringDecoder._se_v1("").intern());
                        finishMethod.invoke(getService());

                    }

                } catch (Throwable ignored) {
                    if (Logger2.enabled) {
                        Logger2.debug(StringDecoder._se_v1("").intern());
                    }
                }

                // Runs after success and after any caught error alike, which keeps getId from
                // waiting out the full timeout.
                getReadyLatch().countDown();
            } else if (StringDecoder._se_v1("").intern().equalsIgnoreCase(method.getName())) {
                if (Logger2.enabled) {
                    Logger2.debug(StringDecoder._se_v1("").intern());
                }
            } else {
                if (Logger2.enabled) {
                    Logger2.debug(StringDecoder._se_v1("").intern() + method.getName());
                }
            }
            // Every proxied method returns null, whichever branch ran.
            return null;
        }
    }

    public static String setCachedId(String cachedId) {
        ReflectiveIdentityLoader.cachedId = cachedId;
        return cachedId;
    }

    public static Object getService() {
        return service;
    }

    public static CountDownLatch getReadyLatch() {
        return readyLatch;
    }

    static {
        readyLatch = new CountDownLatch(1);
    }

    public ReflectiveIdentityLoader() {
    }

    public String getId() {
        try {
            // The await result is ignored and an interrupt is swallowed, so after at most three
            // seconds the current cachedId is returned, possibly null.
            readyLatch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {}
        if (Logger2.enabled) {
            Object idValue = cachedId;
            Object[] logArgs = {idValue};
            Logger2.debug(StringDecoder._se_v1("").intern(), logArgs);
        }
        return (cachedId);
    }

    public void initialize(Context context) {
        try {
            Class<?> serviceClass = Class.forName(StringDecoder._se_v1("").intern());
            Method factoryMethod = serviceClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class);
            Object factory = factoryMethod.invoke(null, context);
            Class<?> factoryClass = Class.forName(StringDecoder._se_v1("").intern());
            Method createMethod = factoryClass.getDeclaredMethod(StringDecoder._se_v1("").intern());
            Object createdService = createMethod.invoke(factory);
            // Stored before the start call, so a callback that fires during that call can already
            // reach the service.
            service = createdService;
            Class<?> listenerClass = Class.forName(StringDecoder._se_v1("").intern());
            Class<?>[] parameterTypes = new Class[1];
            parameterTypes[0] = listenerClass;
            Class<?>[] proxyInterfaces = new Class[1];
            proxyInterfaces[0] = listenerClass;
            ClassLoader classLoader = context.getClassLoader();
            InvocationHandler handler = new CallbackHandler();
            Object listener = Proxy.newProxyInstance(classLoader, proxyInterfaces, handler);
            // the method is looked up on the first loaded class and called on the created service
            Method startMethod = serviceClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), parameterTypes);
            Object[] arguments = new Object[1];
            arguments[0] = listener;
            startMethod.invoke(createdService, arguments);
        } catch (Throwable ignored) {
            // Any failure in the chain releases the latch at once, so getId returns cachedId
            // without waiting.
            readyLatch.countDown();
            if (Logger2.enabled) {
                Logger2.warn(StringDecoder._se_v1("").intern());
            }
        }
    }
}
