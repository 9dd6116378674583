/*
 * Tracks one shared binding for a ConnectionKey. bind starts the binding and posts a delayed
 * message 1, keyed by the key, as a timeout. The platform's connected and disconnected callbacks
 * cancel that message, store the binder and pass the event to every registered ServiceConnection.
 * The supervisor's pending-connections object is the lock around those callbacks, and unbind
 * removes the timeout and resets the state.
 */
package app.connect;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * One binding of the supervisor: the service connections that share it, its state (1 connected,
 * 2 disconnected, 3 connecting) and the bound service.
 */
public final class ConnectionRecord implements ServiceConnection {
  public final ServiceSupervisor supervisor;
  public final ConnectionKey key;
  /**
   * Maps each caller's key connection to the connection that receives callbacks; the map uses raw
   * types, so values are cast when used.
   */
  public final Map connections = new HashMap();
  public int state = 2;
  public boolean bound;
  public IBinder binder;
  public ComponentName componentName;

  public ConnectionRecord(ServiceSupervisor supervisor, ConnectionKey key) {
    this.supervisor = supervisor;
    this.key = key;
  }

  /**
   * The tag is not stored; adding a key that is already present replaces its earlier connection.
   */
  public final void addConnection(ServiceConnection key, ServiceConnection connection, String tag) {
    connections.put(key, connection);
  }

  public final void removeConnection(ServiceConnection key, String tag) {
    connections.remove(key);
  }

  public final boolean containsConnection(ServiceConnection key) {
    return connections.containsKey(key);
  }

  public final boolean hasNoConnections() {
    return connections.isEmpty();
  }

  /** Whether the delayed release may go ahead: nothing uses the binding any more. */
  public final boolean isActive() {
    return connections.isEmpty();
  }

  /** Whether there is a binding left to release. */
  public final boolean isTimedOut() {
    return bound;
  }

  public final int getState() {
    return state;
  }

  public final boolean isBound() {
    return bound;
  }

  public final IBinder getBinder() {
    return binder;
  }

  public final ComponentName getComponentName() {
    return componentName;
  }

  public final void bind(String tag, Executor executor) {
    // The record moves to connecting before the bind starts; a failed bind resets it to 2 below.
    state = 3;
    bound = ServiceSupervisor.getConnectionTracker(supervisor).bindService(
        ServiceSupervisor.getAppContext(supervisor), tag, key.toIntent(ServiceSupervisor.getAppContext(supervisor)),
        this, key.flags, executor);
    // On success, message 1 for this key fires after the supervisor's maximum delay unless a
    // connect or disconnect callback removes it first.
    if (bound) {
      Message message = ServiceSupervisor.getHandler(supervisor).obtainMessage(1, key);
      ServiceSupervisor.getHandler(supervisor).sendMessageDelayed(message, ServiceSupervisor.getMaxDelayMs(supervisor));
    } else {
      state = 2;
      ServiceSupervisor.getConnectionTracker(supervisor).unbindService(ServiceSupervisor.getAppContext(supervisor), this);
    }
  }

  public final void unbind(String tag) {
    // Removes any pending timeout before unbinding, so the handler does not act on a released
    // record.
    ServiceSupervisor.getHandler(supervisor).removeMessages(1, key);
    ServiceSupervisor.getConnectionTracker(supervisor).unbindService(ServiceSupervisor.getAppContext(supervisor), this);
    bound = false;
    state = 2;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    // Holds the supervisor's pending-connections lock while it updates the binder, name and state
    // and notifies the listeners.
    synchronized (ServiceSupervisor.getPendingConnections(supervisor)) {
      ServiceSupervisor.getHandler(supervisor).removeMessages(1, key);
      binder = service;
      componentName = name;
      for (Object connection : connections.values()) {
        ((ServiceConnection) connection).onServiceConnected(name, service);
      }
      // The state becomes 1 only after every listener has been notified.
      state = 1;
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    synchronized (ServiceSupervisor.getPendingConnections(supervisor)) {
      ServiceSupervisor.getHandler(supervisor).removeMessages(1, key);
      binder = null;
      // The component name is kept after a disconnect; only the binder is cleared.
      componentName = name;
      for (Object connection : connections.values()) {
        ((ServiceConnection) connection).onServiceDisconnected(name);
      }
      state = 2;
    }
  }
}
