/*
 * Shows a search prompt and passes the entered text to the caller's handler only when it has at
 * least four characters. Shorter input keeps the dialog open and replaces its title and
 * description with an error message in a different colour.
 */
package com.sylanix.apps.tamil.nila.samayal.dialog

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sylanix.apps.tamil.nila.samayal.R

class SearchDialog(mContext: Activity): AppDialog(mContext, R.layout.dialog_search) {

    fun setDialog(handler:(String)->Unit){
        findViewById<Button>(R.id.cancelDialogBtn).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.okDialogBtn).setOnClickListener {

            val searchEditText = findViewById<EditText>(R.id.searchEditText)
            val searchText = searchEditText.text.toString()

            // The length counts UTF-16 units and the text is not trimmed, so "abc" is rejected
            // while "abcd" or four spaces pass. A Tamil consonant with a vowel sign counts as two.
            if(searchText.length<4){
                findViewById<TextView>(R.id.titleDialogTxt).text = "தேடல் சரியில்லை"
                findViewById<TextView>(R.id.descDialogTxt).text = "குறைந்தபட்சம் நான்கு எழுத்துக்களாவது தரவும்."
                findViewById<TextView>(R.id.descDialogTxt).setTextColor(ContextCompat.getColor(context,R.color.colorPrimaryDark))
            }else{
                dismiss()
                handler(searchText)
            }
        }
    }
}
