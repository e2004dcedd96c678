/*
 * Shared helpers for the whole app. httpGetJSON and httpPostJSON both go through httpJSON. It runs
 * the request on a new thread, parses the body by its first character and posts the result to the
 * main looper. downloadZipFile instead saves an archive, unpacks it into filesDir and reports from
 * its own worker thread. The dialog helpers build CustomDialog instances on the UI thread, and
 * showImage shares one lazily configured ImageLoader. The JSONObject and JSONArray extensions turn
 * stored strings and arrays into typed values.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebSettings
import android.widget.ImageView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.sylanix.apps.tamil.nila.samayal.dialog.CustomDialog
import com.sylanix.apps.tamil.nila.samayal.dialog.LoadingDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream
import org.json.JSONArray
import org.json.JSONObject

// Google's published test ad units: they never pay out.
const val adIdInterstitial = "ca-app-pub-3940256099942544/1033173712"
const val adIdNative = "ca-app-pub-3940256099942544/2247696110"

/**
 * The network helpers below report their failures through this one tag.
 */
fun log(message: String) {
    Log.d("WHILOGS", message)
}

/**
 * GET on a worker thread; the completion runs on the main thread with the HTTP status and the body
 * parsed as a JSON object or array (both null when it is neither).
 */
fun httpGetJSON(context: Context, url: String, completion: (Boolean, Int, JSONObject?, JSONArray?) -> Unit) {
    // The null body is what keeps httpJSON on the default GET method.
    httpJSON(url, null, completion)
}

fun httpPostJSON(context: Context, url: String, body: JSONObject, completion: (Boolean, Int, JSONObject?, JSONArray?) -> Unit) {
    httpJSON(url, body, completion)
}

private fun httpJSON(url: String, body: JSONObject?, completion: (Boolean, Int, JSONObject?, JSONArray?) -> Unit) {
    Thread {
        // Stays -1 when opening or sending throws before a status is read, so the completion then
        // gets false, -1 and two nulls.
        var code = -1
        var text: String? = null
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            code = connection.responseCode
            // HttpURLConnection throws from inputStream for statuses of 400 and above, so their
            // body is read from errorStream instead. A 404 with a JSON error body still yields the
            // parsed object; a null errorStream leaves text null.
            text = (if (code < 400) connection.inputStream else connection.errorStream)
                ?.bufferedReader()?.use { it.readText() }
            connection.disconnect()
        } catch (e: Exception) {
            log("HTTP $url failed: $e")
        }
        val trimmed = text?.trim() ?: ""
        // Only the first character picks the parser, and runCatching turns malformed text into
        // null instead of an exception on the worker thread. "[1,2]" gives a null object and a
        // two-element array.
        val obj = if (trimmed.startsWith("{")) runCatching { JSONObject(trimmed) }.getOrNull() else null
        val array = if (trimmed.startsWith("[")) runCatching { JSONArray(trimmed) }.getOrNull() else null
        // Only 2xx counts as success, so a 304 passes false with code 304. Posting to the main
        // looper lets the completion touch views.
        Handler(Looper.getMainLooper()).post { completion(code in 200..299, code, obj, array) }
    }.start()
}

/**
 * Downloads url into filesDir under a LoadingDialog, unzips it into filesDir/folder and deletes the
 * zip. onSuccess or onFailure then runs on the download thread.
 */
fun downloadZipFile(activity: Activity, fileName: String, folder: String, expectedSize: Int, title: String,
                    message: String, url: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
    val loadingDialog = LoadingDialog(activity)
    loadingDialog.show()
    loadingDialog.setDialog(title, message)
    Thread {
        val zipFile = File(activity.filesDir, fileName)
        val done = try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // Any status other than exactly 200, other 2xx codes included, throws into the catch
            // and takes the failure path.
            if (connection.responseCode != 200) throw IllegalStateException("HTTP ${connection.responseCode}")
            connection.inputStream.use { input -> zipFile.outputStream().use { input.copyTo(it) } }
            val target = File(activity.filesDir, folder)
            ZipInputStream(zipFile.inputStream()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    // Names resolve under filesDir/folder, so an entry "img/a.png" lands in
                    // folder/img/a.png, overwriting a file already there.
                    val out = File(target, entry.name)
                    if (entry.isDirectory) out.mkdirs() else {
                        // Parents are made per file because an archive may list a file before its
                        // directory entry, or without one.
                        out.parentFile?.mkdirs()
                        out.outputStream().use { zip.copyTo(it) }
                    }
                    entry = zip.nextEntry
                }
            }
            true
        } catch (e: Exception) {
            log("Download of $url failed: $e")
            false
        }
        // Runs on success and failure alike, so the archive is removed either way.
        zipFile.delete()
        activity.runOnUiThread { loadingDialog.dismiss() }
        // The dismissal is only posted, so a callback can begin before the dialog is gone.
        // Callbacks that touch views must switch to the UI thread themselves, as showMessageDialog
        // does.
        if (done) onSuccess() else onFailure()
    }.start()
}

/**
 * Shows a message with one OK button; safe to call from any thread.
 */
fun showMessageDialog(activity: Activity, title: String, message: String, onDismiss: () -> Unit = {}) {
    // runOnUiThread runs the block at once on the UI thread and posts it from any other.
    activity.runOnUiThread {
        val dialog = CustomDialog(activity)
        dialog.show()
        dialog.setDialog(title, message, "OK" to onDismiss)
    }
}

fun showMessage(activity: Activity, title: String, message: String, onDismiss: () -> Unit) =
    showMessageDialog(activity, title, message, onDismiss)

fun showPromoDialog(activity: Activity, title: String, text: String, imageUrl: String, onInstall: () -> Unit) {
    val dialog = CustomDialog(activity)
    dialog.show()
    dialog.setDialog(title, text, "Install" to onInstall, "Later" to {})
    val image = dialog.findViewById<ImageView>(R.id.dialogImage)
    // The image view is made visible only here, so other CustomDialog uses keep the layout's
    // setting.
    image.visibility = View.VISIBLE
    showImage(activity, imageUrl, image)
}

fun openPlayStore(activity: Activity, appId: String) {
    (activity.application as SamayalApplication).openPlayStore(appId)
}

fun openHttpPage(activity: Activity, url: String) {
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun showBanner(activity: Activity, container: ViewGroup) {
    val adView = AdView(activity)
    container.addView(adView)
    adView.loadAd(AdRequest.Builder().build())
}

fun showImage(context: Context, url: String, imageView: ImageView) {
    val imageLoader = ImageLoader.getInstance()
    // The singleton is configured once, on the first image shown, with default settings. The
    // options are rebuilt per call and show no_image for a failed load or an empty URL.
    if (!imageLoader.isInited) {
        imageLoader.init(ImageLoaderConfiguration.createDefault(context))
    }
    val options = DisplayImageOptions.Builder()
        .showImageOnFail(R.drawable.no_image)
        .showImageForEmptyUri(R.drawable.no_image)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build()
    imageLoader.displayImage(url, imageView, options)
}

/**
 * Divides by the font-scaled density: 30 px at a scaledDensity of 2.0 gives 15 sp.
 */
fun pixelsToSp(context: Context, px: Float): Float = px / context.resources.displayMetrics.scaledDensity

fun getDisplayStringWithSlash(date: Date): String = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date)

/**
 * The platform this builds against dropped the WebView application cache (API 33), so the call is
 * kept and does nothing.
 */
@Suppress("UNUSED_PARAMETER")
fun WebSettings.setAppCacheEnabled(enabled: Boolean) {
}

/**
 * Null when the key is absent; an empty value gives an empty array.
 */
fun JSONObject.splitValues(key: String, separator: String): Array<String>? {
    if (!has(key)) return null
    val value = getString(key)
    // The empty check matters because Kotlin's split of an empty string returns one empty element.
    // "1,,2" still gives three entries, the middle one empty.
    return if (value.isEmpty()) emptyArray() else value.split(separator).toTypedArray()
}

/**
 * Each piece is trimmed, and pieces that are not integers are dropped: " 4, x,5" gives [4, 5].
 */
fun JSONObject.splitIntValues(key: String, separator: String): Array<Int>? =
    splitValues(key, separator)?.mapNotNull { it.trim().toIntOrNull() }?.toTypedArray()

fun JSONObject.arguments(values: Map<String, Any?>): JSONObject {
    // org.json's put removes the key when the value is null; the same object comes back for
    // chaining.
    values.forEach { (key, value) -> put(key, value) }
    return this
}

/**
 * has is true for a key mapped to JSON null, so such a key returns JSONObject.NULL, not the
 * default.
 */
fun JSONObject.defaultIfNotFound(key: String, default: Any): Any = if (has(key)) get(key) else default

fun JSONObject.getStringArray(key: String): Array<String> {
    val array = getJSONArray(key)
    return Array(array.length()) { array.getString(it) }
}

fun JSONArray.intArray(): Array<Int> = Array(length()) { getInt(it) }

/**
 * Plays a short fade on the view, then runs the handler.
 */
fun View.clickAnimation(context: Context, handler: () -> Unit) {
    // Replaces any earlier click listener. The handler runs right after the fade starts, in the
    // same click, without waiting for the fade to end.
    setOnClickListener {
        startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in))
        handler()
    }
}

fun View.buttonPress(context: Context, handler: () -> Unit) = clickAnimation(context, handler)

/**
 * A downloaded filesDir/<name>.png wins; otherwise the bundled drawable of that name.
 */
fun getBitmapFromDownloadPath(activity: Activity, context: Context, name: String): Bitmap {
    val file = File(context.filesDir, "$name.png")
    if (file.exists()) {
        // A file that exists but cannot be decoded falls through to the bundled drawable.
        BitmapFactory.decodeFile(file.absolutePath)?.let { return it }
    }
    return BitmapFactory.decodeResource(context.resources,
        context.resources.getIdentifier(name, "drawable", context.packageName))
}
