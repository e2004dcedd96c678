/*
 * Full-screen tour dialog that the user cannot cancel; a pagination button steps it through eight
 * pages, and the caller is told when it closes. onCreate sets up the window and show refuses to
 * open over a finishing activity. setDialog wires the buttons once the content exists, and
 * onWindowFocusChanged reapplies the full-screen size.
 */
package com.sylanix.apps.tamil.nila.samayal.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.sylanix.apps.tamil.nila.samayal.R
import com.sylanix.apps.tamil.nila.samayal.buttonPress
import com.sylanix.apps.tamil.nila.samayal.clickAnimation

class TourDialog(private val activity: Activity): Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature must be requested before setContentView adds content, or the window
        // rejects the request.
        window?.requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tour)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));

        window?.let {
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(it.attributes)
            layoutParams.width = context.resources.displayMetrics.widthPixels
            layoutParams.height = context.resources.displayMetrics.heightPixels
            it.attributes = layoutParams
            it.setGravity(Gravity.CENTER)
        }

        // With cancel disabled, the back key and outside touches do nothing. The close button and
        // the last page are then the only ways out, and both call dismissHandler.
        setCancelable(false)
    }

    override fun show() {
        if(!activity.isFinishing) super.show()
    }

    /**
     * Call this after show(), because these findViewById lookups need the content view that
     * onCreate sets. Calling it again starts a fresh counter at zero.
     */
    fun setDialog(dismissHandler: ()->Unit){

        findViewById<TextView>(R.id.closeBtn).clickAnimation(context){
            dismiss()
            dismissHandler()
        }

        // The counter is captured by the click block. Press 1 sets steps to 1 and the label to "2
        // of 8", and press 7 shows "8 of 8". Press 8 closes the dialog. Pages 4 to 8 keep the hint
        // text set at step 2.
        var steps = 0
        findViewById<Button>(R.id.paginationBtn).buttonPress(context){

            steps++

            if(steps!=8){

                findViewById<TextView>(R.id.paginationTextView).text = "${steps + 1} of 8"

                when(steps){

                    1-> findViewById<TextView>(R.id.hintDescTextView).text = "அடுத்த பக்கம் செல்ல, வலமிருந்து இடப்புறமாக swipe செய்யவும்."
                    2-> findViewById<TextView>(R.id.hintDescTextView).text = "முந்தைய பக்கம் செல்ல, இடமிருந்து வலப்புறமாக swipe செய்யவும்."

                }

            }else{
                dismiss()
                dismissHandler()
            }

        }

    }

    /**
     * Repeats the onCreate sizing with the current display metrics each time the window gains
     * focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if(hasFocus) {
            window?.let {
                val layoutParams = WindowManager.LayoutParams()
                layoutParams.copyFrom(it.attributes)
                layoutParams.width = context.resources.displayMetrics.widthPixels
                layoutParams.height = context.resources.displayMetrics.heightPixels
                it.attributes = layoutParams
                it.setGravity(Gravity.CENTER)

            }
        }

    }


}
