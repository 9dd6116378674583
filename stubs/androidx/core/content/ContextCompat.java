// Stand-in for AndroidX Core's ContextCompat (an AAR): the context helpers the app calls.
package androidx.core.content;

import android.content.Context;
import android.os.Process;
import java.util.concurrent.Executor;

public class ContextCompat {
    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
