package app.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

 public abstract class LogFacade {

    public static final Map tagMap = new ConcurrentHashMap();
    public static final Map extraMap = new ConcurrentHashMap();
    public static FileLogger logger;
    public static boolean fileLogging = false;
    public static boolean enabled = false;
    public static boolean debugEnabled = false;
    public static boolean infoEnabled = true;

    public static void cleanup() {
        if (logger != null){
            logger.scheduleCleanup();
        }
    }


    public static void debug(String msg) {
        if (enabled && debugEnabled) {
            msg = StringDecoder._se_v1("").intern() + msg;
            String tag = StringDecoder._se_v1("").intern();
            Log.d(tag, msg);
            if (fileLogging && logger != null) {
                logger.debug(tag, msg);
            }
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled && debugEnabled) {
            Log.d(tag, msg);
            if (fileLogging && logger != null) {
                logger.debug(tag, msg);
            }
        }
    }

    public static void error(String msg) {
        if (enabled) {
            msg = StringDecoder._se_v1("").intern() + msg;
            String tag = StringDecoder._se_v1("").intern();
            Log.e(tag, msg);
            if (fileLogging && logger != null) {
                logger.error(tag, msg);
            }
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
            if (fileLogging && logger != null) {
                logger.error(tag, msg);
            }
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(tag, msg, tr);
            if (fileLogging && logger != null) {
                logger.errorWithThrowable(tag, msg, tr);
            }
        }
    }

	public static void error(String msg, Throwable tr) {
		if (enabled) {
			msg = StringDecoder._se_v1("").intern() + msg;
			String tag = StringDecoder._se_v1("").intern();
			Log.e(tag, msg, tr);
			if (fileLogging && logger != null) {
				logger.errorWithThrowable(tag, msg, tr);
			}
		}
	}

    public static void start() {
        if (logger != null){
            logger.start();
            fileLogging = true;
            info(StringDecoder._se_v1("").intern());
        }
    }

    public static void info(String msg, Map extras) {
            msg += (extras != null ? StringDecoder._se_v1("").intern() + extras.toString() : "");
            info(StringDecoder._se_v1("").intern() + msg);
    }

    public static void info(String msg) {
		if (enabled && infoEnabled) {
			msg = StringDecoder._se_v1("").intern() + msg;
			String tag = StringDecoder._se_v1("").intern();
			Log.i(tag, msg);
			if (fileLogging && logger != null) {
				logger.info(tag, msg);
			}
		}
    }

    public static void info(String tag, String msg) {
        if (enabled && infoEnabled) {
            Log.i(tag, msg);
            if (fileLogging && logger != null) {
                logger.info(tag, msg);
            }
        }
    }

    public static void init(Context context, boolean append) {
        logger = FileLogger.getInstance(context);
        if (append) start();
    }

    public static void setEnabled(boolean enabled) {
        LogFacade.enabled = enabled;
    }

    public static void warn(String msg) {
        if (enabled) {
            msg = StringDecoder._se_v1("").intern() + msg;
            String tag = StringDecoder._se_v1("").intern();
            Log.w(tag, msg);
            if (fileLogging && logger != null) {
                logger.warn(tag, msg);
            }
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
            if (fileLogging && logger != null) {
                logger.warn(tag, msg);
            }
        }
    }
}
