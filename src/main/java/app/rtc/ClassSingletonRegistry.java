/*
 * Keeps one shared instance per Class in a static concurrent map and gives each subclass instance
 * a one-time claim flag. getOrCreate checks the map without locking and, only on a miss, locks,
 * rechecks, builds the instance through the supplier, stores it and logs it via logCreated.
 * tryEnter sets the claim flag once.
 */
package app.rtc;

import apkmanager.stringen.v1.StringDecoder;

import app.log.LogFacade;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

public abstract class ClassSingletonRegistry {

	public static final Map cache = new ConcurrentHashMap<Class, Object>();
	public final AtomicBoolean claimed = new AtomicBoolean(false);

	/** 按类实例缓存，第一次创建时打印详细日志。 */
	@SuppressWarnings("unchecked")
	public static <T> T getOrCreate(Class<T> clazz, Supplier<T> supplier) {
		T instance = (T) cache.get(clazz);
		if (instance == null) {
			// Locking on the Class object serialises creation per type; the repeated lookup stops
			// a thread that waited here from calling the supplier a second time.
			synchronized (clazz) {
				instance = (T) cache.get(clazz);
				if (instance == null) {
					LogFacade.info(StringDecoder.decode("").intern() + clazz.getSimpleName());
					instance = supplier.get();
					cache.put(clazz, instance);
					logCreated(clazz);
				}
			}
		}
		return (T) instance;
	}

	public static void logCreated(Class<?> clazz) {
		LogFacade.debug(StringDecoder.decode("").intern());
		LogFacade.debug(StringDecoder.decode("").intern() + clazz.getName());
		LogFacade.debug(StringDecoder.decode("").intern() + cache.size());
		LogFacade.debug(StringDecoder.decode("").intern() + Thread.currentThread().getName());
		LogFacade.debug(StringDecoder.decode("").intern());
	}

	/** 尝试占有实例，CAS 原子操作，同一实例只允许被占一次 */
	public boolean tryEnter() {
		// Only the first caller on this instance turns false into true; later callers get false
		// and a warning.
		boolean ok = claimed.compareAndSet(false, true);
		if (!ok) {
			LogFacade.warn(getClass().getSimpleName() + StringDecoder.decode("").intern());
		}
		return ok;
	}

	/** 判断是否已被占有 */
	public boolean isEntered() {
		return claimed.get();
	}

}
