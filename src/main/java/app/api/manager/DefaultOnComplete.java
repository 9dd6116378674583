package app.api.manager;

/** What a registration runs when its connection drops, unless told otherwise: nothing. */
public final class DefaultOnComplete implements Runnable {
  public static final DefaultOnComplete INSTANCE = new DefaultOnComplete();

  @Override
  public final void run() {}
}
