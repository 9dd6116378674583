// Stand-in for AndroidX AppCompat's AppCompatActivity (an AAR): an activity that is a lifecycle
// owner; its lifecycle follows the activity's callbacks and tells its observers.
package androidx.appcompat.app;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import java.util.ArrayList;
import java.util.List;

public class AppCompatActivity extends FragmentActivity implements LifecycleOwner {
    private final ActivityLifecycle lifecycle = new ActivityLifecycle();

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handle(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handle(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handle(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handle(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handle(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handle(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    private final class ActivityLifecycle extends Lifecycle {
        private final List<LifecycleObserver> observers = new ArrayList<>();
        private State state = State.INITIALIZED;

        /**
         * This stub tells only LifecycleEventObserver instances of events, and adding the same
         * observer twice makes it heard twice. The real LifecycleRegistry also drives
         * DefaultLifecycleObserver and other observer kinds, and ignores a repeated add.
         */
        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
            // A new observer is brought up to the current state, as the real registry does.
            for (State at = State.INITIALIZED; at.compareTo(state) < 0; ) {
                Event event = Event.upFrom(at);
                tell(observer, event);
                at = event.getTargetState();
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        void handle(Event event) {
            state = event.getTargetState();
            for (LifecycleObserver observer : new ArrayList<>(observers)) {
                tell(observer, event);
            }
        }

        private void tell(LifecycleObserver observer, Event event) {
            if (observer instanceof LifecycleEventObserver) {
                ((LifecycleEventObserver) observer).onStateChanged(AppCompatActivity.this, event);
            }
        }
    }
}
