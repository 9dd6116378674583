package app.api.manager;

import com.google.android.gms.common.api.Status;

import api.client.StatusException;
import app.tasks.TaskCompletionSource;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks waiting results and task sources so they can be failed with a status on request.
 */
public final class PendingGoogleResults {

  // Weakly keyed, so entries go away once nothing else holds them.
  public final Map pendingResults =
      Collections.synchronizedMap(new WeakHashMap());
  public final Map clients =
      Collections.synchronizedMap(new WeakHashMap());

  public static Map getClients(PendingGoogleResults results) {
    return results.clients;
  }

  public final void addClient(TaskCompletionSource clientTask, boolean autoResolve) {
    clients.put(clientTask, autoResolve);
    clientTask.getTask().addListener(new ByteSignature(this, clientTask));
  }

  /** Fails all the pending transactions with given reason. */
  public final void failWithMessage(int disconnectCode, String reason) {
    StringBuilder message = new StringBuilder(StringDecoder._se_v1("").intern());
    if (disconnectCode == 1) {
      message.append(StringDecoder._se_v1("").intern());
    } else if (disconnectCode == 3) {
      message.append(StringDecoder._se_v1("").intern());
    }

    if (reason != null) {
      message.append(StringDecoder._se_v1("").intern());
      message.append(reason);
    }

    notifyResults(true, new Status(20, message.toString()));
  }

  /** Fails the waiting transactions that are flagged for it. */
  public final void clearPending() {
    notifyResults(false, ApiManager.internalStatus);
  }

  public final boolean hasPending() {
    return !pendingResults.isEmpty() || !clients.isEmpty();
  }


  public final void notifyResults(boolean failedOnly, Status status) {
    Map resultsMapCopy;
    Map clientsMapCopy;

    // Work on copies so no lock is held while notifying.
    synchronized (pendingResults) {
      resultsMapCopy = new HashMap(pendingResults);
    }
    synchronized (clients) {
      clientsMapCopy = new HashMap(clients);
    }

    for (Map.Entry entry : (Set<Map.Entry>) resultsMapCopy.entrySet()) {
      if (!failedOnly && !(Boolean) entry.getValue()) continue;
      android.support.v4.media.a_2.a(entry.getKey());
      throw null;
    }

    for (Map.Entry entry : (Set<Map.Entry>) clientsMapCopy.entrySet()) {
      if (failedOnly || (Boolean) entry.getValue()) {
        ((TaskCompletionSource) entry.getKey()).setException(new StatusException(status));
      }
    }
  }
}
