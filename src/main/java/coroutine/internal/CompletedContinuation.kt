package coroutine.internal

import function.CancelFunction

/**
 * Immutable record of a completed continuation's result plus what to run if it is cancelled;
 * callOnCancellation passes the handler first, then the cancel function with the stored value, to
 * the executor.
 */
data class CompletedContinuation(
    val value: Any?,
    val handler: CancelHandler? = null,
    val cancelFunction: CancelFunction? = null,
    val idempotent: Any? = null,
    val cancelCause: Throwable? = null
) {
    /**
     * True once a cancellation cause has been recorded.
     */
    val hasCause
        get() = cancelCause != null

    /**
     * Invokes the [handler] and the [cancelFunction] if present.
    */
    fun callOnCancellation(executor: CancellationExecutor, cause: Throwable) {
        handler?.let { executor.invokeHandler(it, cause) }
        cancelFunction?.let { executor.invokeCancelFunction(it, cause, value) }
    }
}
