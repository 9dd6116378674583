package coroutine.internal;

/** The list that holds a job's nodes; a disposed node takes itself off it. */
public interface NodeList {
  void removeNode(DisposableNode node);
}
