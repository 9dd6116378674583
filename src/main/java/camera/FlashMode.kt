/*
 * Flash settings for capture: off, automatic, or always on.
 */
package camera

enum class FlashMode { OFF, AUTO, ON }
