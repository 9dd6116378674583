package app.invoke;

import coroutine.internal.MainDispatcher;

import java.util.List;

/** A call that {@link ByteSignature#invokeSafely} runs, with a label for its failures. */
public interface DispatcherFactory {
  MainDispatcher call(List args) throws Exception;

  String label();
}
