/*
 * Base dialog that shows a layout resource with no title bar on a transparent background, centred
 * at 90 percent of the screen width once it gains focus. prepareButton wires buttons that close
 * the dialog before running their handler. show does nothing once the owning activity is
 * finishing.
 */
package com.sylanix.apps.tamil.nila.samayal.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button

open class AppDialog(protected val activity: Activity, private val resId: Int) : Dialog(activity) {

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window?.let { window: Window ->
                val layoutParams = WindowManager.LayoutParams().apply {
                    copyFrom(window.attributes)
                    val screenWidth = context.resources.displayMetrics.widthPixels.toDouble()
                    // For example, a 1080-pixel-wide screen gives a width of 972 pixels; the other
                    // attributes are copied from the current window.
                    width = (screenWidth * 0.9).toInt()
                }
                window.attributes = layoutParams
                window.setGravity(Gravity.CENTER)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title feature must be requested before super.onCreate and setContentView, because
        // window features cannot be requested after content is added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(resId)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    protected fun prepareButton(button: Button, title: String, handler: (() -> Unit)? = null) {
        button.visibility = View.VISIBLE
        button.text = title
        button.setOnClickListener {
            dismiss()
            handler?.invoke()
        }
    }

    override fun show() {
        if (activity.isFinishing) {
            return
        }
        super.show()
    }
}
