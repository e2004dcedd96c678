package com.sylanix.apps.tamil.nila.samayal.dialog

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.sylanix.apps.tamil.nila.samayal.R

/**
 * Title, message and up to two buttons; every button closes the dialog before its handler runs.
 */
class CustomDialog(activity: Activity) : AppDialog(activity, R.layout.dialog_custom) {

    fun setDialog(title: String, text: String, vararg buttons: Pair<String, () -> Any?>) {
        findViewById<TextView>(R.id.titleDialogTxt).text = title
        findViewById<TextView>(R.id.descDialogTxt).text = text
        val views = arrayOf(findViewById<Button>(R.id.okDialogBtn), findViewById<Button>(R.id.cancelDialogBtn))
        // Pairs fill the OK button, then Cancel. A third pair indexes past views and throws.
        buttons.forEachIndexed { index, (label, handler) -> prepareButton(views[index], label) { handler() } }
    }
}
