// Stand-in for androidx.fragment.app.FragmentManager (AndroidX fragment library, an AAR): keeps the
// fragments added to one activity, by tag.
package androidx.fragment.app;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final FragmentActivity host;
    final List<Fragment> fragments = new ArrayList<>();

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (tag == null ? fragment.tag == null : tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void attach(Fragment fragment, String tag) {
        fragment.host = host;
        fragment.tag = tag;
        fragment.removing = false;
        fragments.add(fragment);
        // All three callbacks run at once whatever the activity's state; AndroidX brings a
        // fragment only up to its host's state.
        fragment.onCreate((Bundle) null);
        fragment.onStart();
        fragment.onResume();
    }

    void detach(Fragment fragment) {
        if (fragments.remove(fragment)) {
            fragment.removing = true;
            fragment.onStop();
            fragment.onDestroy();
            fragment.host = null;
        }
    }
}
