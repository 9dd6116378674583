/*
 * Keeps a foreground service alive behind a low-importance ongoing notification, with the
 * companion object as the entry point for starting and stopping it. The companion's start and stop
 * check a running flag under a shared lock, so repeated calls are skipped, and onDestroy clears
 * that flag under the same lock. Each creation and each start command builds the notification and
 * promotes the service to the foreground, stopping it if that fails. The service also stops itself
 * when the app's task is removed, and it refuses binding.
 */
package com.nornevia.video_life

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

import apkmanager.stringen.v1.StringDecoder

class BargroundPlayer : Service() {

    companion object ServiceController {
        /**
         * True from a successful start request until stop or onDestroy. It records that a start
         * was requested, not that onCreate has already run.
         */
        @Volatile private var running = false
        private val lock = Any()

        fun start(context: Context) {
            synchronized(lock) {
                if (running) {
                    Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                    return
                }
                Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                val intent = Intent(context, BargroundPlayer::class.java)
                try {
                    // From API 26, a service started with startForegroundService must call
                    // startForeground shortly afterwards, which onCreate and onStartCommand both
                    // do.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent)
                    } else {
                        context.startService(intent)
                    }
                    // Set only after the start call returns without throwing, so a rejected start
                    // leaves the flag false and the next start tries again.
                    running = true
                } catch (e: Exception) {
                    Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e)
                    running = false
                }
            }
        }

        fun stop(context: Context) {
            synchronized(lock) {
                if (!running) {
                    Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                    return
                }
                Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                val intent = Intent(context, BargroundPlayer::class.java)
                try {
                    context.stopService(intent)
                } finally {
                    // Kept in finally so the flag clears even if stopService throws; that
                    // exception still reaches the caller.
                    running = false
                }
            }
        }
    }

    /**
     * The same id is used in both startForeground calls, so a repeated start replaces the existing
     * notification instead of adding a second one.
     */
    private val notificationId = 1002

    @SuppressLint("ForegroundServiceType")
    override fun onCreate() {
        super.onCreate()
        val message = StringDecoder._se_v1("").intern()
        val tag = StringDecoder._se_v1("").intern()
        Log.d(tag, message)
        try {
            val notification = createNotification()
            startForeground(notificationId, notification)
            Log.d(tag, StringDecoder._se_v1("").intern())
        } catch (e: Exception) {
            Log.e(tag, StringDecoder._se_v1("").intern(), e)
            stopSelf()
        }
    }

    @SuppressLint("ForegroundServiceType")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val message = StringDecoder._se_v1("").intern()
        val tag = StringDecoder._se_v1("").intern()
        Log.d(tag, message)
        try {
            val notification = createNotification()
            // Runs on every start command, including repeats while already running, and refreshes
            // the foreground notification. If it throws, the service stops itself.
            startForeground(notificationId, notification)
            Log.d(tag, StringDecoder._se_v1("").intern())
        } catch (e: Exception) {
            Log.e(tag, StringDecoder._se_v1("").intern(), e)
            stopSelf()
        }

        // The system does not recreate the service after killing it; it returns only through
        // another start call.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        val message = StringDecoder._se_v1("").intern()
        val tag = StringDecoder._se_v1("").intern()
        Log.d(tag, message)
        super.onTaskRemoved(rootIntent)
        // Ends the service when the user removes the app's task, and the resulting onDestroy
        // clears the running flag.
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        val message = StringDecoder._se_v1("").intern()
        val tag = StringDecoder._se_v1("").intern()
        Log.d(tag, message)
        super.onDestroy()
        // Uses the companion's lock, so a start or stop already in progress finishes before the
        // flag is cleared here.
        synchronized(lock) {
            running = false
        }
    }

    private fun createNotification(): Notification {
        val notificationManager =
            getSystemService(StringDecoder._se_v1("").intern()) as NotificationManager
        val channelId = StringDecoder._se_v1("").intern()
        val channelName = StringDecoder._se_v1("").intern()

        // Channels exist only from API 26. Older versions ignore the channel id passed to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = StringDecoder._se_v1("").intern()
                enableVibration(false)
                enableLights(false)
                setSound(null, null)
            }
            // Registering a channel with an id that already exists does not create a duplicate, so
            // this can run on every start.
            notificationManager.createNotificationChannel(channel)
        }

        val contentText = StringDecoder._se_v1("").intern()
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(StringDecoder._se_v1("").intern())
            .setContentText(contentText)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setAutoCancel(true)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(contentText)
            )
            .setOngoing(true)


        // The launch intent is null when the package has no launcher activity; the notification
        // then has no tap action.
        packageManager.getLaunchIntentForPackage(packageName)?.let { launchIntent ->
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across rebuilds.
            // FLAG_IMMUTABLE is required from API 31.
            val pendingIntent = PendingIntent.getActivity(
                this,
                0,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            builder.setContentIntent(pendingIntent)
        }


        return builder.build()
    }
}
