/*
 * Capture modes: image only, video only, or both.
 */
package camera

enum class CaptureMode { IMAGE, VIDEO, BOTH }
