package com.sylanix.apps.tamil.nila.samayal

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * RuntimeEnvironment's application cast to the app's own class; the cast fails if another
 * application class is configured.
 */
val app: SamayalApplication get() = RuntimeEnvironment.getApplication() as SamayalApplication

/** Runs the main looper until cond holds; background threads (HTTP, downloads) post to it. */
fun waitFor(what: String, timeoutMs: Long = 20000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        // The looper is idled before each check, so callbacks posted by background threads have
        // run. The 20 ms sleep gives those threads time to post.
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        Thread.sleep(20)
    }
    // This fails the test instead of returning, so callers need no check of their own.
    fail("timed out waiting for $what")
}

/** The data bundle the stub server zips, copied into filesDir as a finished download leaves it. */
fun installBundle(coreVersion: Int = 3, mainScreenVersion: Int = 2) {
    // Existing files in filesDir are overwritten. listFiles() is null when the stub directory is
    // missing, so the !! fails at once when run from another working directory.
    File("stubs/server/www/samayal/new-data/samayal_all").listFiles()!!.forEach { it.copyTo(File(app.filesDir, it.name), true) }
    app.setCoreDataVersionNo(coreVersion)
    app.setMainScreenVersionNo(mainScreenVersion)
}
