/*
 * Delivers a Result to a callback, with failures wrapped as FlutterError carrying code, message
 * and details.
 */
package app.image

import app.flutter.FlutterError

fun dispatch(
    callback: (Result<Any?>) -> Unit,
    code: String,
    message: String? = null,
    details: Any? = null
) {
    callback(Result.failure(FlutterError(code, message, details)))
}

fun dispatchValue(callback: (Result<Any?>) -> Unit, value: Any?) {
    callback(Result.success(value))
}
