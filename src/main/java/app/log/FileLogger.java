package app.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

 public class FileLogger {

  public static FileLogger instance;
  public final Context context;
  public final SimpleDateFormat nameFormat;
  public final SimpleDateFormat lineFormat;
  public BufferedWriter writer;
  public File logFile;
  public boolean ready = false;

  public long maxSize = 50 * 1024 * 1024; // 50 MB

  public final ExecutorService executor;

  public FileLogger(Context context) {
    this.context = context.getApplicationContext();
    this.executor = Executors.newSingleThreadExecutor();
    this.nameFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.US);
    this.lineFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.US);
  }

  public static synchronized FileLogger getInstance(Context context) {
    if (instance == null) {
      instance = new FileLogger(context);
    }
    return instance;
  }

  public void scheduleCleanup() {
    executor.execute(this::deleteOldFiles);
  }

  public void debug(String tag, String msg) {
    enqueueLine(StringDecoder._se_v1("").intern(), tag, msg);
  }

  public void error(String tag, String msg) {
    enqueueLine(StringDecoder._se_v1("").intern(), tag, msg);
  }

  public void errorWithThrowable(String tag, String msg, Throwable tr) {
    if (!ready) return;
    executor.execute(() -> writeThrowable(tag, msg, tr));
  }

  public void start() {
    if (ready) return;
    executor.execute(this::openLogFile);
  }

  public void info(String tag, String msg) {
    enqueueLine(StringDecoder._se_v1("").intern(), tag, msg);
  }

  public final void deleteOldFiles() {
    final String TAG = StringDecoder._se_v1("").intern();
    try {
      File dir = new File(context.getExternalFilesDir(null), StringDecoder._se_v1("").intern());
      if (!dir.exists()) return;

      long now = System.currentTimeMillis();
      long maxAge = 7L * 24 * 60 * 60 * 1000; // 7 days

      File[] files = dir.listFiles();
      if (files == null) return;

      for (File f : files) {
        if (f.lastModified() < now - maxAge) {
          if (f.delete()) {
            Log.i(TAG, StringDecoder._se_v1("").intern() + f.getName());
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, StringDecoder._se_v1("").intern(), e);
    }
  }

  public final void writeThrowable(String tag, String msg, Throwable tr) {
    String _tag = StringDecoder._se_v1("").intern();
    writeEntry(_tag, tag, msg);
    if (tr != null) {
      writeEntry(_tag, tag, Log.getStackTraceString(tr));
    }
  }

  public final void openLogFile() {
    final String TAG = StringDecoder._se_v1("").intern();
    try {
      File dir = new File(context.getExternalFilesDir(null),
          StringDecoder._se_v1("").intern());
      if (!dir.exists() && !dir.mkdirs()) {
        Log.e(TAG, StringDecoder._se_v1("").intern());
        return;
      }

      {
        String name = String.format(StringDecoder._se_v1("").intern(),
            nameFormat.format(new Date()));
        logFile = new File(dir, name);

        if (logFile.exists() && logFile.length() > maxSize) {
          name = String.format(StringDecoder._se_v1("").intern(),
              nameFormat.format(new Date()), System.currentTimeMillis());
          logFile = new File(dir, name);
        }
      }

      writer = new BufferedWriter(new FileWriter(logFile, true));
      ready = true;

      writeEntry(StringDecoder._se_v1("").intern(), TAG,
          StringDecoder._se_v1("").intern() + logFile.getAbsolutePath());
    } catch (IOException e) {
      Log.e(TAG, StringDecoder._se_v1("").intern(), e);
    }
  }

  public final void writeLine(String level, String tag, String msg) {
    writeEntry(level, tag, msg);
  }

  public void enqueueLine(String level, String tag, String msg) {
    if (!ready) return;
    executor.execute(() -> writeLine(level, tag, msg));
  }

  public void warn(String tag, String msg) {
    enqueueLine(StringDecoder._se_v1("").intern(), tag, msg);
  }

  public final void writeEntry(String level, String tag, String msg) {
    final String TAG = StringDecoder._se_v1("").intern();

    if (writer != null) {
      try {
        String line = String.format(StringDecoder._se_v1("").intern(),
            lineFormat.format(new Date()),
            level, tag, msg);

        writer.write(line);
        writer.flush();

        if (logFile.length() > maxSize) {
          writer.close();

          String newName = String.format("", nameFormat.format(new Date()),
              System.currentTimeMillis());
          logFile = new File(logFile.getParentFile(), newName);
          writer = new BufferedWriter(new FileWriter(logFile, true));

          writeEntry("", TAG, "" + logFile.getName());
        }
      } catch (IOException e) {
        Log.e(TAG, "", e);
      }
    }
  }
}
