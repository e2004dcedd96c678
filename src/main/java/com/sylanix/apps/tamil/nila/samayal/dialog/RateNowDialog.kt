/*
 * Rating prompt; setDialog gives its three buttons, Rate now, Later and No, the handlers in that
 * same argument order.
 */
package com.sylanix.apps.tamil.nila.samayal.dialog

import android.app.Activity
import android.widget.Button
import com.sylanix.apps.tamil.nila.samayal.R

class RateNowDialog(activity: Activity) : AppDialog(activity, R.layout.dialog_rate_now) {

    fun setDialog(rate: () -> Unit, later: () -> Unit, no: () -> Unit) {
        prepareButton(findViewById<Button>(R.id.rateNowBtn), "Rate now", rate)
        prepareButton(findViewById<Button>(R.id.rateLaterBtn), "Later", later)
        prepareButton(findViewById<Button>(R.id.rateNoBtn), "No", no)
    }
}
