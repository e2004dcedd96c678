/*
 * Drives the launch screen under Robolectric and prints and captures what it shows. It builds and
 * sets up LaunchActivity, then polls waitFor until the main list has an adapter. It reads each row
 * as FragmentData to print one line per section. Finally it sizes the window's decor view to the
 * display by hand and draws it into a bitmap that is written as a PNG. The list must have its
 * adapter before the loop, because the loop reads adapter.count.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ListView
import com.sylanix.apps.tamil.nila.samayal.data.FragmentData
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start: Robolectric plays the device. Launches the app's start screen, lets its
 * first-run download from the stub server finish, prints the home screen's sections and saves a
 * screenshot to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchExample {

    @Test
    fun start() {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // launch work has begun.
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.mainListView)
        // The adapter only appears once the launch work has filled the list, so a non-null adapter
        // is the signal to go on; 60000 is the limit handed to waitFor.
        waitFor("the first-run download", 60000) { list.adapter != null }
        for (i in 0 until list.adapter.count) {
            val section = list.adapter.getItem(i) as FragmentData
            // listOfNotNull drops empty recipe slots, so a section holding three recipes prints
            // just three titles.
            val recipes = listOfNotNull(section.recipe1, section.recipe2, section.recipe3, section.recipe4,
                section.recipe5, section.recipe6, section.recipe7, section.recipe8, section.recipe9).map { it.title }
            val categories = listOfNotNull(section.categoryTitle1, section.categoryTitle2, section.categoryTitle3, section.categoryTitle4)
            // Category titles follow the recipe titles on the same line, and a null section title
            // prints as an empty string.
            println("${section.type}: ${section.title ?: ""} ${(recipes + categories).joinToString(", ")}")
        }
        val root = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        // The decor view is measured and laid out by hand at exactly the display size, so it has
        // real bounds before draw is called.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        // ARGB_8888 together with the class's NATIVE graphics mode lets draw put real pixels into
        // the bitmap.
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and outputStream throws if target/ does
        // not exist; PNG is lossless, so the quality of 100 is ignored.
        File("target/home-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/home-screen.png")
    }
}
