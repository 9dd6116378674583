package app.flutter

/** An error to hand back to the Dart side, made from its code, message and details. */
class FlutterError(val code: String, override val message: String? = null, val details: Any? = null) : Throwable()
