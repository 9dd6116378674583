/*
 * Rechecks service availability when message 1 arrives and posts a notification for
 * user-resolvable results, using the checker and application context fixed at construction; any
 * other message is logged with its what value and dropped.
 */
package app.keys;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.base.BaseHandler;

/**
 * On message 1, checks availability again and sends an error notification
 * when the result is user-resolvable.
 */
public final class AvailabilityHandler extends BaseHandler {
    public final ApiAvailability checker;
    public final Context appContext;

    public AvailabilityHandler(ApiAvailability checker, Context context) {
        // Uses the creating thread's looper, or the main looper when that thread has none, so the
        // handler can be built on any thread.
        super((Looper.myLooper() == null) ? Looper.getMainLooper() : Looper.myLooper());
        this.checker = checker;
        // Keeps the application context rather than the given one, so the handler holds no
        // reference to a shorter-lived context.
        appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        if (i != 1) {
            StringBuilder sb = new StringBuilder(50);
            sb.append(apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
            sb.append(i);
            Log.w(apkmanager.stringen.v1.StringDecoder._se_v1("").intern(), sb.toString());
            return;
        }

        ApiAvailability playServicesAvailability = this.checker;
        Context context = this.appContext;
        int isGooglePlayServicesAvailable = playServicesAvailability.getAvailability(context);
        if (playServicesAvailability.isUserResolvable(isGooglePlayServicesAvailable)) {
            playServicesAvailability.sendErrorNotification(context, isGooglePlayServicesAvailable);
        }
    }
}
