/*
 * Tests the hourly notification alarm. The boot broadcast schedules the alarm; the test then fires
 * its PendingIntent by hand and reads back what NotificationManager holds. alarmAt shifts the JVM
 * default time zone so that the real current instant reads as a chosen local hour. It also
 * backdates the stored last-open time, which sets how many days have passed. alarmAt expects
 * exactly one scheduled alarm, so each test calls boot() first.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.sylanix.apps.tamil.nila.samayal.notif.NotificationReceiver
import java.util.Date
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = app.getSystemService(NotificationManager::class.java)

    private fun boot() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Draining the main looper lets the receiver's work finish before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sets the app's last open [days] days back, lets the hourly alarm go off at a quarter past
     * [hour]:00 (the JVM's default time zone moved so that now falls there) and returns what it posted.
     */
    private fun alarmAt(hour: Int, days: Int): List<Notification> {
        val now = Date().time
        // An extra hour is subtracted so that just over [days] whole days have passed; days=1
        // stores 25 hours ago. commit() writes synchronously, so the alarm sees the value.
        app.getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE).edit()
            .putLong("AppLastOpenedDate", now - days * AlarmManager.INTERVAL_DAY - AlarmManager.INTERVAL_HOUR).commit()
        // This is the UTC minute of day taken from epoch milliseconds, moved to minute hour*60+15
        // and kept in 0..1439 by the double modulo. Example: now at 10:00 UTC is minute 600, and
        // hour 18 gives 1095-600 = 495.
        var offset = ((hour * 60 + 15 - (now / 60000 % 1440).toInt()) % 1440 + 1440) % 1440
        // This keeps the offset within ±12 hours; 1000 minutes becomes -440, which lands on the
        // same wall-clock time.
        if (offset > 720) offset -= 1440
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(SimpleTimeZone(offset * 60000, "test"))
        try {
            // Clearing first means the returned list holds only what this alarm run posts.
            notifications.cancelAll()
            // single() fails unless boot left exactly one alarm; sending its operation runs the
            // receiver as the alarm would.
            alarms.scheduledAlarms.single().operation!!.send()
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            // The saved zone is restored even when the send throws, so later tests see the normal
            // clock.
            TimeZone.setDefault(saved)
        }
        return shadowOf(notifications).allNotifications
    }

    @Test
    fun bootSchedulesTheHourlyAlarmOnce() {
        boot()
        // Booting twice checks that a second boot does not add a second alarm; the single() below
        // fails otherwise.
        boot()
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.intervalMs)
        assertEquals(NotificationReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component?.className)
    }

    @Test
    fun at18TheAlarmPostsAPromoOnDays1And2AndAnArticleFromDay3() {
        boot()
        // On days 1 and 2 exactly one notification must appear, and its content intent is an
        // ACTION_VIEW link whose id query parameter names a package.
        val promos = (1..2).map { day ->
            val intent = shadowOf(alarmAt(18, day).single().contentIntent).savedIntent
            assertEquals(Intent.ACTION_VIEW, intent.action)
            intent.data!!.getQueryParameter("id")
        }
        assertEquals("com.sylanix.apps.ludoorg", promos[0])
        assertEquals("com.sylanix.apps.tamil.calendar", promos[1])

        // From day 3 on, the notification is an article page instead of a promo.
        val article = alarmAt(18, 3).single()
        val title = article.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        val intent = shadowOf(article.contentIntent).savedIntent
        assertEquals(HTMLActivity::class.java.name, intent.component?.className)
        val file = intent.getStringExtra("FILE_NAME")!!
        // FILE_NAME is a 1-based article number; for example "5" must match article_titles[4],
        // which is also the notification text.
        assertEquals(app.resources.getStringArray(R.array.article_titles)[file.toInt() - 1], title)
        // The bundled htm page of that number must contain the same title.
        assertTrue(app.assets.open("htm/$file.html").bufferedReader().readText().contains(title))
    }

    @Test
    fun nothingIsPostedAtOtherHoursOrOnTheDayOfOpening() {
        boot()
        // At 17:15 nothing is posted on any of days 1 to 3.
        for (day in 1..3) assertEquals(0, alarmAt(17, day).size)
        // With days=0 the app was last opened only an hour ago, so even 18:15 posts nothing.
        assertEquals(0, alarmAt(18, 0).size)
    }
}
