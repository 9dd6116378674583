/*
 * Receives the selected flash mode as an integer index.
 */
package camera

interface FlashSelectionListener {
    fun onFlashModeSelected(index: Int)
}
