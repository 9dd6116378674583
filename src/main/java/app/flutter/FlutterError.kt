package app.flutter

/** An error to hand back to the Dart side, made from its code, message and details. */
class FlutterError(code: String, override val message: String? = null, details: Any? = null) : Throwable()
