package com.example.flutter_player_kit_v2.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import apkmanager.stringen.v1.H9f741363;

import app.log.LogFacade;

/**
 * RtmpPlaybackService
 *
 * Служба переднего плана, удерживающая процесс живым, пока играет RTMP-поток.
 *
 * Служба НЕ имеет ссылки на плеер — она только удерживает процесс живым через startForeground()
 * + wake/wifi lock.
 *
 * ВАЖНО: singleton — volatile boolean running + synchronized start/stop, чтобы параллельные
 * вызовы start()/stop() из разных потоков не рассинхронизировали флаг.
 */
public class RtmpPlaybackService extends Service {
    /** Флаг запуска — общий для всех экземпляров службы в этом процессе. */
    public static volatile boolean running = false;

    /** Монитор для start/stop синглтона. */
    public static final Object lock = new Object();

    /**
     * Проверяет, запущена ли служба RTMP-воспроизведения в данный момент.
     */
    public static boolean isRunning() {
        return running;
    }

    /**
     * Запускает службу переднего плана, если она ещё не запущена. Потокобезопасно через
     * synchronized — повторный вызов при уже запущенной службе только пишет в лог.
     */
    public static void start(Context context) {
        synchronized (lock) {
            if (running) {
                LogFacade.debug(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern());
                return;
            }
            LogFacade.info(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern());
            Intent intent = new Intent(context, RtmpPlaybackService.class);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                running = true;
            } catch (Exception e) {
                LogFacade.error(H9f741363._se_v1("").intern(),
                        H9f741363._se_v1("").intern() + e.getMessage(), e);
                running = false;
            }
        }
    }

    /**
     * Останавливает службу переднего плана. Безопасно к вызову, когда служба уже
     * не запущена.
     */
    public static void stop(Context context) {
        synchronized (lock) {
            if (!running) {
                LogFacade.debug(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern());
                return;
            }
            LogFacade.info(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern());
            Intent intent = new Intent(context, RtmpPlaybackService.class);
            try {
                context.stopService(intent);
            } finally {
                running = false;
            }
        }
    }

    public WifiManager.WifiLock wifiLock;
    public PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String createdMessage = H9f741363._se_v1("").intern();
        String tag = H9f741363._se_v1("").intern();
        LogFacade.info(tag, createdMessage);
        try {
            startForeground(1003, createNotification());
            acquireWakeLock();
            acquireWifiLock();
            LogFacade.info(tag, H9f741363._se_v1("").intern());
        } catch (Exception e) {
            LogFacade.error(tag, H9f741363._se_v1("").intern() + e.getMessage(), e);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        LogFacade.info(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern());
        releaseWifiLock();
        releaseWakeLock();
        super.onDestroy();
        synchronized (lock) {
            running = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String startCommandMessage = H9f741363._se_v1("").intern();
        String tag = H9f741363._se_v1("").intern();
        LogFacade.debug(tag, startCommandMessage);
        try {
            startForeground(1003, createNotification());
        } catch (Exception e) {
            LogFacade.error(tag, H9f741363._se_v1("").intern() + e.getMessage(), e);
            stopSelf();
        }
        // START_NOT_STICKY — система не перезапускает службу после того, как убьёт процесс.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogFacade.debug(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern());
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    /**
     * Создаёт канал уведомлений (для API 26+), собирает уведомление «сейчас идёт воспроизведение»
     * и возвращает его.
     */
    public final Notification createNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(H9f741363._se_v1("").intern());
        String channelId = H9f741363._se_v1("").intern();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    H9f741363._se_v1("").intern(),
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription(H9f741363._se_v1("").intern());
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setSound(null, null);
            nm.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(H9f741363._se_v1("").intern())
                .setContentText(H9f741363._se_v1("").intern())
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true);

        // Нажатие на уведомление возвращает пользователя в приложение.
        String packageName = getPackageName();
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 0, launchIntent,
                    PendingIntent.FLAG_IMMUTABLE
            );
            builder.setContentIntent(pendingIntent);
        }

        return builder.build();
    }

    /**
     * Захватывает частичный PowerManager.WakeLock, чтобы CPU оставался активным во время
     * потокового воспроизведения. Таймаут 4 часа страхует от того, что лок никогда не будет
     * освобождён.
     */
    public final void acquireWakeLock() {
        String tag = H9f741363._se_v1("").intern();
        try {
            // Защита от повторного захвата.
            releaseWakeLock();

            PowerManager powerManager = (PowerManager) getSystemService(H9f741363._se_v1("").intern());
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        H9f741363._se_v1("").intern()
                );
                wakeLock.acquire(14400000L);
                LogFacade.info(tag, H9f741363._se_v1("").intern());
            }
        } catch (Exception e) {
            LogFacade.error(tag, H9f741363._se_v1("").intern() + e.getMessage(), e);
        }
    }

    /**
     * Захватывает WifiManager.WifiLock, чтобы Wi-Fi оставался активным во время потокового
     * воспроизведения.
     */
    public final void acquireWifiLock() {
        String tag = H9f741363._se_v1("").intern();
        try {
            // Защита от повторного захвата.
            releaseWifiLock();

            WifiManager wifiManager = (WifiManager) getApplicationContext()
                    .getSystemService(H9f741363._se_v1("").intern());
            if (wifiManager != null) {
                wifiLock = wifiManager.createWifiLock(
                        WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                        H9f741363._se_v1("").intern()
                );
                wifiLock.acquire();
                LogFacade.info(tag, H9f741363._se_v1("").intern());
            }
        } catch (Exception e) {
            LogFacade.error(tag, H9f741363._se_v1("").intern() + e.getMessage(), e);
        }
    }

    /**
     * Освобождает PowerManager.WakeLock, если он всё ещё удерживается. Безопасно вызывать,
     * когда лок не захвачен.
     */
    public final void releaseWakeLock() {
        String tag = H9f741363._se_v1("").intern();
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                LogFacade.info(tag, H9f741363._se_v1("").intern());
            }
        } catch (Exception e) {
            LogFacade.error(tag, H9f741363._se_v1("").intern() + e.getMessage(), e);
        }
        wakeLock = null;
    }

    /**
     * Освобождает WifiManager.WifiLock, если он всё ещё удерживается. Безопасно вызывать,
     * когда лок не захвачен.
     */
    public final void releaseWifiLock() {
        String tag = H9f741363._se_v1("").intern();
        try {
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
                LogFacade.info(tag, H9f741363._se_v1("").intern());
            }
        } catch (Exception e) {
            LogFacade.error(tag, H9f741363._se_v1("").intern() + e.getMessage(), e);
        }
        wifiLock = null;
    }
}
