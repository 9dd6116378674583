package app.api.manager;

/** A registered listener: how it was registered, how to unregister it, what to run when the connection drops. */
public final class RegistrationRecord {
  public final ClientMethod call;
  public final ClientCallback unregisterMethod;
  public final Runnable unregister;

  public RegistrationRecord(ClientMethod call, ClientCallback unregisterMethod, Runnable unregister) {
    this.call = call;
    this.unregisterMethod = unregisterMethod;
    this.unregister = unregister;
  }
}
