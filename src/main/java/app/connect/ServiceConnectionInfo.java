package app.connect;

/** Where a client binds: the package, the service action and whether the action is looked up. */
public final class ServiceConnectionInfo {
  public final String packageName;
  public final String action;
  public final boolean usesPackageName;
  public final int bindFlags;
  public final boolean lookupEnabled;

  public ServiceConnectionInfo(String packageName, String action, boolean usesPackageName, int bindFlags,
      boolean lookupEnabled) {
    this.packageName = packageName;
    this.action = action;
    this.usesPackageName = usesPackageName;
    this.bindFlags = bindFlags;
    this.lookupEnabled = lookupEnabled;
  }

  public final String getPackageName() {
    return packageName;
  }

  public final String getAction() {
    return action;
  }

  public final boolean isLookupEnabled() {
    return lookupEnabled;
  }
}
