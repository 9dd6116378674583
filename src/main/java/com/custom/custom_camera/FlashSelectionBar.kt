/*
 * A compound view that inflates a flash-mode layout with four image buttons and forwards taps to
 * one FlashSelectionListener. The constructor must inflate, then bind, then set click listeners,
 * because the lateinit views are only assigned in bindViews. Tapping off, auto or on swaps the
 * switch icon and reports 0, 1 or 2. Tapping the switch reports 3 and leaves its icon unchanged.
 * setListener and mOnFlashSelectionListener write the same field.
 */
package com.custom.custom_camera

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import camera.FlashSelectionListener

class FlashSelectionBar : LinearLayout, View.OnClickListener {

    lateinit var flashOffView: ImageView
    lateinit var flashAutoView: ImageView
    lateinit var flashOnView: ImageView
    lateinit var flashSwitchView: ImageView
    /**
     * Nullable, so taps made before a listener is set are silently ignored.
     */
    private var listener: FlashSelectionListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.view_flash_modes, this)
        bindViews()
        setClickListeners()
    }

    fun bindViews() {
        flashOffView = findViewById<View>(R.id.iv_flash_off) as ImageView
        flashAutoView = findViewById<View>(R.id.iv_flash_auto) as ImageView
        flashOnView = findViewById<View>(R.id.iv_flash_on) as ImageView
        flashSwitchView = findViewById<View>(R.id.iv_flash_switch) as ImageView
    }

    fun setClickListeners() {
        flashOffView.setOnClickListener(this)
        flashAutoView.setOnClickListener(this)
        flashOnView.setOnClickListener(this)
        flashSwitchView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // If v is null then id is null, it matches none of the branches, and nothing is reported.
        val id = v?.id
        if (id == flashOffView.id) {
            flashSwitchView.setImageDrawable(resources.getDrawable(R.mipmap.flash_off))
            listener?.onFlashModeSelected(0)
        } else if (id == flashAutoView.id) {
            flashSwitchView.setImageDrawable(resources.getDrawable(R.mipmap.flash_auto))
            listener?.onFlashModeSelected(1)
        } else if (id == flashOnView.id) {
            flashSwitchView.setImageDrawable(resources.getDrawable(R.mipmap.flash_on))
            listener?.onFlashModeSelected(2)
        } else if (id == flashSwitchView.id) {
            listener?.onFlashModeSelected(3)
        }
    }

    fun setListener(listener: FlashSelectionListener) {
        this.listener = listener
    }

    /**
     * Property view of the same listener field; assigning null stops all callbacks.
     */
    var mOnFlashSelectionListener: FlashSelectionListener?
        get() = listener
        set(value) {
            listener = value
        }
}
