/*
 * Shows a bundled HTML page or a notification URL in a WebView, choosing the source from intent
 * extras. HELP asks for a language first, otherwise FILE_NAME names an asset page, otherwise
 * notif_url is loaded, and an empty notif_url closes the screen. An ad banner is shown unless the
 * application reports ads removed.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.sylanix.apps.tamil.nila.samayal.dialog.CustomDialog

class HTMLActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        if (!(application as SamayalApplication).adsRemoved) {
            val mAd = findViewById<LinearLayout>(R.id.html_ad_banner)
            showBanner(this, mAd)
        }

        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.setAppCacheEnabled(true)
        // Serves cached content when it is available and goes to the network only on a miss.
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

        val usageHelp = intent.getBooleanExtra("HELP", false)

        if (usageHelp) {
            // A non-cancelable prompt offers two choices, and each choice loads its own language's
            // help page from the app assets.
            val mDialog = CustomDialog(this)
            mDialog.show()
            mDialog.setCancelable(false)
            mDialog.setDialog("உதவி பக்கம்", "உதவி பெற விரும்பும் மொழியை தேர்ந்தேடுக்கவும்.",
                "Tamil" to {
                    webView.loadUrl("file:///android_asset/htm/help_tamil.html")
                },
                "English" to {
                    webView.loadUrl("file:///android_asset/htm/help_english.html")
                }
            )
        } else {
            // Without the help flag, a missing or empty FILE_NAME falls through to the notification
            // URL.
            val fileName = intent.getStringExtra("FILE_NAME") ?: ""
            if (fileName.isNotEmpty()) {
                webView.loadUrl("file:///android_asset/htm/" + fileName + ".html")
            } else {
                val notifURL = intent.getStringExtra("notif_url")!!
                if (notifURL.isNotEmpty()) {
                    webView.loadUrl(notifURL)
                } else {
                    finish()
                }
            }
        }
    }
}
