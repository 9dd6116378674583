package coroutine.internal

import apkmanager.stringen.v1.StringDecoder
import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.DisposableHandle

/**
 * Base for entries in a lock-free linked list that always report themselves active with no parent;
 * dispose removes this node through its owning NodeList.
 */
@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
abstract class DisposableNode: LockFreeLinkedListNode(), ActiveState, DisposableHandle {
    override fun isActive(): Boolean =  true
    override fun getParent(): JobHandle? =  null

    override fun dispose() {
        node.removeNode(this)
    }

    abstract fun handleException(e: Throwable)

    /**
     * Must be assigned before dispose or toString runs, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var node: NodeList
    abstract fun isResumed(): Boolean

    /**
     * Combines the class name and identity of this node with the identity of its list, so it also
     * requires node to be set.
     */
    override fun toString(): String = DebugNames.className(this) + "" + DebugNames.identity(this) + StringDecoder._se_v1("").intern() + DebugNames.identity(node) + ""
}
