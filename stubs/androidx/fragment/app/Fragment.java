// Stand-in for androidx.fragment.app.Fragment (AndroidX fragment library, an AAR): a headless
// fragment that knows its host activity and passes on the lifecycle calls its manager makes.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import java.io.FileDescriptor;
import java.io.PrintWriter;

public class Fragment {
    FragmentActivity host;
    String tag;
    boolean removing;

    public final FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final boolean isRemoving() {
        return removing;
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.print(prefix);
        writer.println(getClass().getName() + " tag=" + tag);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) host).startActivityForResult(intent, requestCode);
    }
}
