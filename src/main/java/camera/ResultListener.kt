/*
 * Receives a capture result as a string-keyed map; CaptureListener is another name for it.
 */
package camera

interface ResultListener {
    fun onResult(result: Map<String, Any>)
}

typealias CaptureListener = ResultListener
