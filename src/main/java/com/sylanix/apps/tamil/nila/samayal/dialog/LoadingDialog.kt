/*
 * Progress dialog for long work: downloadZipFile shows it, fills it through setDialog and
 * dismisses it when its thread ends.
 */
package com.sylanix.apps.tamil.nila.samayal.dialog

import android.app.Activity
import android.widget.TextView
import com.sylanix.apps.tamil.nila.samayal.R

/**
 * A progress message that only the code dismisses.
 */
class LoadingDialog(activity: Activity) : AppDialog(activity, R.layout.dialog_loading) {

    fun setDialog(title: String, text: String) {
        setCancelable(false)
        findViewById<TextView>(R.id.titleDialogTxt).text = title
        findViewById<TextView>(R.id.descDialogTxt).text = text
    }
}
