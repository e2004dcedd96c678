/*
 * After the device boots, enables NotificationReceiver and schedules an inexact, wake-up alarm
 * that first fires now and then about every hour. Scheduling is skipped when a matching broadcast
 * PendingIntent already exists. NotificationReceiver then decides which hourly run actually posts
 * something.
 */
package com.sylanix.apps.tamil.nila.samayal.notif

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import com.sylanix.apps.tamil.nila.samayal.SamayalApplication

class BootReceiver: BroadcastReceiver() {

    private var context: Context? = null
    private var app: SamayalApplication? = null

    override fun onReceive(context: Context?, intent: Intent?){
        // intent!! throws if the system passes a null intent. Any action other than boot completed
        // is ignored.
        if (intent!!.action == Intent.ACTION_BOOT_COMPLETED) {
            this.context = context
            app = context?.applicationContext as? SamayalApplication
            startNotificationReceiver(context!!)
        }
    }

    private fun startNotificationReceiver(context: Context) {

        val dailyRunSender = Intent(context, NotificationReceiver::class.java)

        // FLAG_NO_CREATE only looks up an existing PendingIntent for request code 0 and this
        // intent, and returns null when there is none. While one exists, no second alarm is set.
        if( PendingIntent.getBroadcast(context, 0, dailyRunSender, PendingIntent.FLAG_NO_CREATE) == null ) {

            val receiver = ComponentName(context, NotificationReceiver::class.java)
            // Enabling the component at runtime lets it receive the alarm broadcasts whatever its
            // declared state. DONT_KILL_APP stops the change from killing the app's process.
            context.packageManager.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)

            var alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val runSender = PendingIntent.getBroadcast(context, 0, dailyRunSender, 0)

            // ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device when the alarm
            // triggers.
            alarmManager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(),
                AlarmManager.INTERVAL_HOUR,
                runSender
            )
        }
    }

}
