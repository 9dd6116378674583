// Stand-in for Play services' GoogleApiActivity (com.google.android.gms.common.api): the activity
// that starts an error resolution; a(...) makes the intent that opens it.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class GoogleApiActivity extends Activity {
    public static Intent a(Context context, PendingIntent resolution, int requestCode, boolean notify) {
        Intent intent = new Intent(context, GoogleApiActivity.class);
        intent.putExtra("resolution", resolution);
        intent.putExtra("request code", requestCode);
        intent.putExtra("notify", notify);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreation restarts the resolution and notify is unread; the library saves resolution
        // state and, with notify, reports the result to its manager.
        PendingIntent resolution = getIntent().getParcelableExtra("resolution");
        if (resolution == null) {
            finish();
            return;
        }
        try {
            startIntentSenderForResult(resolution.getIntentSender(), 1, null, 0, 0, 0);
        } catch (android.content.IntentSender.SendIntentException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
