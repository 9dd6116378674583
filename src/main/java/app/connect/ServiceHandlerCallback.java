/*
 * Handles two message kinds for ServiceSupervisor. Each carries a ConnectionKey in msg.obj, and
 * each is processed while holding the lock of the supervisor's pending-connection map. Message 0
 * drops an active record from the map, unbinding it first if it has timed out. Message 1 handles a
 * record in state 3: it logs an error with a stack trace and reports a disconnect for the best
 * component name it can find. Other message codes return false, so the Handler's own handleMessage
 * still runs.
 */
package app.connect;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public final class ServiceHandlerCallback implements Handler.Callback {
    public final ServiceSupervisor owner;

    /**
     * Only the owner is kept; the callback argument is not stored.
     */
    public ServiceHandlerCallback(ServiceSupervisor owner, CallbackArgs callback) {
        super();
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 0: {
                // Locking the map itself keeps lookup, unbinding and removal atomic against any
                // code that synchronizes on the same map.
                synchronized(ServiceSupervisor.getPendingConnections(this.owner)) {
                    ConnectionKey connectionKey = (ConnectionKey)msg.obj;
                    ConnectionRecord connectionRecord1 = (ConnectionRecord)ServiceSupervisor.getPendingConnections(this.owner).get(connectionKey);
                    // An active record is removed whether or not it timed out, but only a
                    // timed-out one is unbound first. Missing or inactive records stay as they
                    // are. The message counts as handled either way.
                    if((connectionRecord1 != null) && (connectionRecord1.isActive())) {
                        if(connectionRecord1.isTimedOut()) {
                            connectionRecord1.unbind(StringDecoder._se_v1("").intern());
                        }

                        ServiceSupervisor.getPendingConnections(this.owner).remove(connectionKey);
                    }

                    return true;
                }
            }
            case 1: {
                synchronized(ServiceSupervisor.getPendingConnections(this.owner)) {
                    ConnectionKey connectionKey1 = (ConnectionKey)msg.obj;
                    ConnectionRecord connectionRecord = (ConnectionRecord)ServiceSupervisor.getPendingConnections(this.owner).get(connectionKey1);
                    if((connectionRecord != null) && (connectionRecord.getState() == 3)) {
                        String tag = StringDecoder._se_v1("").intern();
                        String keyText = String.valueOf(connectionKey1);
                        Log.e(tag, StringDecoder._se_v1("").intern() + keyText, new Exception());
                        // The component name is tried in order: the record's, then the key's, then
                        // one built from the key's package and a decoded class name, where
                        // checkNotNull guards the package.
                        ComponentName componentName = connectionRecord.getComponentName();
                        if(componentName == null) {
                            componentName = connectionKey1.getComponentName();
                        }

                        if(componentName == null) {
                            String packageName = connectionKey1.getPackageName();
                            Preconditions.checkNotNull(packageName);
                            String className = StringDecoder._se_v1("").intern();
                            componentName = new ComponentName(packageName, className);
                        }

                        // The disconnect is reported on the record itself, under the map lock.
                        connectionRecord.onServiceDisconnected(componentName);
                    }

                    return true;
                }
            }
            default: {
                return false;
            }
        }
    }
}
