package com.sylanix.apps.tamil.nila.samayal

import android.os.Bundle
import android.widget.Button

/**
 * Drawer row 11: clears the image cache, or the downloaded recipe data so the next start fetches
 * it again.
 */
class SettingsActivity : SamayalActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // Each button acts at once, with no confirmation step. The dialog only reports the result.
        findViewById<Button>(R.id.clearImageCacheBtn).setOnClickListener {
            app.clearImageCaches()
            showMessageDialog(this, "Settings", "The image cache is cleared.")
        }
        findViewById<Button>(R.id.clearOfflineDataBtn).setOnClickListener {
            // Only the data is removed here. The new download happens at the next start.
            app.clearOfflineData()
            showMessageDialog(this, "Settings", "The offline data is cleared; it downloads again on the next start.")
        }
    }
}
