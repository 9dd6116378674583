package coroutine.internal;

/** The handle by which a node reaches its parent job. */
public interface JobHandle {}
