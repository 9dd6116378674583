package coroutine.internal;

/** Called when a continuation is cancelled. */
public interface CancelHandler {
}
