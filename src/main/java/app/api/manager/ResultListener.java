package app.api.manager;

/** Tells the manager when the app goes to or comes back from the background. */
public final class ResultListener {
  public final ApiManager manager;

  public ResultListener(ApiManager manager) {
    this.manager = manager;
  }

  public final void onBackgroundStateChanged(boolean background) {
    ApiManager.getHandler(manager).sendMessage(ApiManager.getHandler(manager).obtainMessage(1, background));
  }
}
