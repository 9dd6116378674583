// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX fragment library, an AAR): the
// adds and removes it collects are carried out on commit.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Object[]> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        ops.add(new Object[] {fragment, tag, Boolean.TRUE});
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Object[] {fragment, null, Boolean.FALSE});
        return this;
    }

    /**
     * Applies the ops at once and returns 0; AndroidX applies them later and returns a negative
     * number without a back stack.
     */
    public int commit() {
        for (Object[] op : ops) {
            if ((Boolean) op[2]) {
                manager.attach((Fragment) op[0], (String) op[1]);
            } else {
                manager.detach((Fragment) op[0]);
            }
        }
        ops.clear();
        return 0;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
