package app.keys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.base.R;
import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.internal.zabx;

import app.api.manager.ConnectionCallbacks;
import app.api.manager.LifecycleHost;

import app.connect.IntentClickListener;
import app.connect.ErrorMessages;
import app.connect.Preconditions;

import app.feature.DeviceVersion;
import app.feature.SystemFeatures;

import compat.ReceiverRegistrar;
import compat.PendingIntentFlags;
import packages.InstantAppDetector;

/**
 * Singleton that checks service availability and shows error dialogs and notifications.
 */
public class ApiAvailability extends AvailabilityBase {
    public static final Object channelLock = new Object();
    public static final ApiAvailability defaultInstance = new ApiAvailability();
    public static final int minVersion = AvailabilityBase.clientVersion;
    public String channelId;

    public static ApiAvailability getInstance() {
        return defaultInstance;
    }

    @Override
    public Intent getResolutionIntent(Context context, int errorCode, String auth) {
        return super.getResolutionIntent(context, errorCode, auth);
    }

    @Override
    public PendingIntent getErrorPendingIntent(Context context, int errorCode, int requestCode) {
        return super.getErrorPendingIntent(context, errorCode, requestCode);
    }

    /**
     * Returns the name of the given error code.
     *
     * @param code The error code.
     */
    @NonNull @Override
    public final String getErrorString(int code) { return super.getErrorString(code); }

    @Override
    public int getAvailability(@NonNull Context context) {
        return super.getAvailability(context);
    }

    @Override
    public int checkAvailability(@NonNull Context context, int minApkVersion) {
        return super.checkAvailability(context, minApkVersion);
    }

    @Override
    public final boolean isUserResolvable(int errorCode) { return super.isUserResolvable(errorCode); }

    /**
     * Gets the error dialog for the supplied {@code errorCode}.
     *
     * @param activity     The parent activity.
     * @param errorCode    The error code to show.
     * @param requestCode  The request code to use when starting the resolution activity.
     * @param cancelListener The listener called when the dialog is cancelled.
     * @return a {@code Dialog}, or {@code null} if there is nothing to show.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        final Intent intent = getResolutionIntent(activity, errorCode, StringDecoder._se_v1("").intern());
        return createErrorDialog(activity, errorCode, IntentClickListener.forActivity(activity, intent, requestCode), cancelListener, null);
    }

    /**
     * Returns the resolution of the status if it has one, else the pending intent
     * for its status code.
     *
     * @param context
     * @param status
     * @return PendingIntent to start an Activity to resolve the error.
     */
    @Nullable public PendingIntent getResolutionPendingIntent(@NonNull Context context, @NonNull Status2 status) {
        if (status.hasResolution()) {
            return status.getResolution();
        }
        return getErrorPendingIntent(context, status.getStatusCode(), 0);
    }

    /**
     * Shows the error dialog for the given error code.
     *
     * @param activity     The parent activity.
     * @param errorCode    The error code to show.
     * @param requestCode  The request code to use when starting the resolution activity.
     * @param cancelListener The listener called when the dialog is cancelled.
     * @return {@code true} if the dialog was displayed, {@code false} if not.
     */
    public boolean showErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        final Dialog dialog = getErrorDialog(activity, errorCode, requestCode, cancelListener);
        if (dialog == null) {
            return false;
        }
        showDialogFragment(activity, dialog, StringDecoder._se_v1("").intern(), cancelListener);
        return true;
    }

    /**
     * Posts a notification for the error code with its resolution intent.
     *
     * @param context   Context of the application.
     * @param errorCode The error code.
     */
    public void sendErrorNotification(@NonNull Context context, int errorCode) {
        PendingIntent pendingIntent = getPendingIntentWithAction(context, errorCode, 0, StringDecoder._se_v1("").intern());
        postNotification(context, errorCode, null, pendingIntent);
    }

    /**
     * Creates the dialog for the error code.
     *
     * @param context The context.
     * @param errorCode The error to display a prompt for.
     * @param clickListener The listener for the positive button.
     * @param cancelListener The listener called when the dialog is cancelled.
     * @param listener The listener for the positive button when {@code clickListener} is {@code null}.
     * @return The dialog, or {@code null} for code 0.
     */
    public final Dialog createErrorDialog(Context context, int errorCode, IntentClickListener clickListener, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnClickListener listener) {
        if (errorCode == 0) {
            // Code 0 needs no dialog.
            return null;
        }

        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value,

        true);
        String resourceEntryName = context.getResources().getResourceEntryName(value.resourceId);
        AlertDialog.Builder builder = StringDecoder._se_v1("").intern().equals(resourceEntryName) ? new AlertDialog.Builder(context, 5): null;
        if (builder == null) {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage(ErrorMessages.getErrorText(context, errorCode));
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        String actionButtonText = ErrorMessages.getActionButtonText(context, errorCode);
        if (actionButtonText != null) {
            builder.setPositiveButton(actionButtonText, clickListener == null ? listener: clickListener);
        }
        String errorTitle = ErrorMessages.getErrorTitle(context, errorCode);
        if (errorTitle != null) {
            builder.setTitle(errorTitle);
        }
        String errorMessage = String.format(StringDecoder._se_v1("").intern(), errorCode);
        Log.w(StringDecoder._se_v1("").intern(), errorMessage, new IllegalArgumentException());
        return builder.create();
    }

    /**
     * Shows a dialog with an indeterminate progress bar.
     *
     * @param activity The parent activity.
     * @param cancelListener The listener called when the dialog is cancelled.
     * @return the shown {@code Dialog}.
     */
    public final Dialog createProgressDialog(Activity activity, DialogInterface.OnCancelListener cancelListener) {
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(progressBar);
        builder.setMessage(ErrorMessages.getErrorText(activity, 18));
        builder.setPositiveButton("", null);
        AlertDialog dialog = builder.create();
        showDialogFragment(activity, dialog, StringDecoder._se_v1("").intern(), cancelListener);
        return dialog;
    }

    /**
     * Registers a package receiver; returns {@code null} and unregisters it if the package
     * check fails.
     *
     * @param context the current application context
     * @param callbacks Callbacks notified through the receiver
     * @see ConnectionCallbacks
     */
    public final zabx registerPackageReceiver(@NonNull Context context, @NonNull ConnectionCallbacks callbacks) {
        IntentFilter intentFilter = new IntentFilter(StringDecoder._se_v1("").intern());
        intentFilter.addDataScheme(StringDecoder._se_v1("").intern());
        zabx receiver = new zabx(callbacks);
        ReceiverRegistrar.registerReceiver(context, receiver, intentFilter);
        receiver.a(context);
        if (isPackageInstalled(context, StringDecoder._se_v1("").intern())) {
            return receiver;
        }
        callbacks.onPackageUnavailable();
        receiver.b();
        return null;
    }

    public final void showDialogFragment(Activity activity, Dialog dialog, String tag, DialogInterface.OnCancelListener cancelListener) {
        boolean isFragmentActivity;
        try {
            isFragmentActivity = activity instanceof FragmentActivity;
        } catch (NoClassDefFoundError unused) {
            isFragmentActivity = false;
        }
        if (isFragmentActivity) {
            FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            ErrorDialogFragment.newInstance(dialog, cancelListener).show(supportFragmentManager, tag);
            return;
        }
        android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        CancelableDialogFragment.newInstance(dialog, cancelListener).show(fragmentManager, tag);
    }

    public final void postNotification(Context context, int errorCode, String str, PendingIntent intent) {
        String errorMessage = String.format(StringDecoder._se_v1("").intern(), errorCode, null);
        Log.w(StringDecoder._se_v1("").intern(), errorMessage, new IllegalArgumentException());
        if (errorCode == 18) {
            scheduleDelayedMessage(context);
        } else if (intent == null) {
            if (errorCode == 6) {
                Log.w("", "");
            }
        } else {
            String tickerText = ErrorMessages.getNotificationTicker(context, errorCode);
            String contentText = ErrorMessages.getErrorTextOrDefault(context, errorCode);
            Resources resources = context.getResources();
            NotificationManager notificationManager = (NotificationManager) Preconditions.checkNotNull(context.getSystemService(StringDecoder._se_v1("").intern()));

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setLocalOnly(true)
                    .setAutoCancel(true)
                    .setContentTitle(tickerText)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));

            if (SystemFeatures.isManagerFeatureEnabled(context)) {
                Preconditions.checkState(DeviceVersion.isAtLeastLollipop());
                builder.setSmallIcon(context.getApplicationInfo().icon)
                        .setPriority(2);
                if (SystemFeatures.isCombinedFeature(context)) {
                    builder.addAction(R.drawable.common_full_open_on_phone, resources.getString(R.string.common_open_on_phone), intent);
                } else {
                    builder.setContentIntent(intent);
                }
            } else {
                builder.setSmallIcon(android.R.drawable.stat_sys_warning)
                        .setTicker(resources.getString(R.string.common_google_play_services_notification_ticker))
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(intent)
                        .setContentText(contentText);
            }
            String notificationChannelGroup = "";
            if (DeviceVersion.isAtLeastOreo()) {
                Preconditions.checkState(DeviceVersion.isAtLeastOreo());
                synchronized (channelLock) {
                    notificationChannelGroup = channelId;
                }
                if (notificationChannelGroup == null) {
                    notificationChannelGroup = StringDecoder._se_v1("").intern();
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(notificationChannelGroup);
                    String string = context.getResources().getString(R.string.common_google_play_services_notification_channel_name);
                    if (notificationChannel == null) {
                        notificationManager.createNotificationChannel(new NotificationChannel(notificationChannelGroup, string, 4));
                    } else if (!string.contentEquals(notificationChannel.getName())) {
                        notificationChannel.setName(string);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                builder.setChannelId(notificationChannelGroup);
            }
            Notification build = builder.build();
            int errorNotificationId = 39789;
            if (errorCode == 1 || errorCode == 2 || errorCode == 3) {
                PlayServicesUtil.sCheckedFlag.set(false);
                errorNotificationId = 10436;
            }
            notificationManager.notify(errorNotificationId, build);
        }
    }

    public final void scheduleDelayedMessage(@NonNull Context context) {
        new AvailabilityHandler(this, context).sendEmptyMessageDelayed(1, 120000L);
    }

    /**
     * Shows the error dialog with a click listener bound to the given host.
     *
     * @param activity     The activity.
     * @param host       The LifecycleHost passed to the click listener.
     * @param errorCode The error code to show.
     * @param requestCode  Not used; the click listener always gets request code 2.
     * @param cancelListener An optional cancel listener to register with the displayed dialog.
     * @return {@code true} if the dialog was displayed, {@code false} if not.
     */
    public final boolean showErrorDialogForFragment(Activity activity, LifecycleHost host, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        final Intent intent = getResolutionIntent(activity, errorCode, StringDecoder._se_v1("").intern());
        Dialog createErrorDialog = createErrorDialog(activity, errorCode, IntentClickListener.forFragment(host, intent, 2), cancelListener, null);
        if (createErrorDialog == null) {
            return false;
        }
        showDialogFragment(activity, createErrorDialog, StringDecoder._se_v1("").intern(), cancelListener);
        return true;
    }

    /**
     * Posts a notification that opens the resolution of the status, unless running as an
     * instant app.
     *
     * @return true if a notification was posted, false otherwise.
     */
    public final boolean showResolutionNotification(@NonNull Context context, @NonNull Status2 status, int requestCode) {
        if (!InstantAppDetector.isInstantApp(context)) {
            PendingIntent intent = getResolutionPendingIntent(context, status);
            if (intent != null) {
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, GoogleApiActivity.a(context, intent, requestCode, true), PendingIntentFlags.BASE | PendingIntent.FLAG_UPDATE_CURRENT);
                postNotification(context, status.getStatusCode(), null, pendingIntent);
                return true;
            }
        }
        return false;
    }
}
