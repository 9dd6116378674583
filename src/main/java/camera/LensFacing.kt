/*
 * Which camera lens to use: the back one or the front one.
 */
package camera

enum class LensFacing { BACK, FRONT }
