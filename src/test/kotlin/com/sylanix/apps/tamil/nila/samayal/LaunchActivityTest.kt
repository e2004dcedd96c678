package com.sylanix.apps.tamil.nila.samayal

import android.widget.ListView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    @Test
    fun firstStartDownloadsTheBundleAndBuildsTheHomeScreen() {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.mainListView)
        waitFor("home screen") { list.adapter != null }
        assertTrue(File(app.filesDir, "samayal.json").exists())
        assertEquals(3, app.getCoreDataVersionNo())
        assertEquals(2, app.getMainScreenVersionNo())
        println("online=" + app.isDeviceOnline() + " rows=" + list.adapter.count)
    }
}
