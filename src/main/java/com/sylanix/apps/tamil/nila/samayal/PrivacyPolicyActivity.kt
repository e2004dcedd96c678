/*
 * Shows a screen where image buttons open web pages and text buttons open HTMLActivity. Each text
 * button passes its page name in the FILE_NAME extra.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView

class PrivacyPolicyActivity : SamayalActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view has to be set first, or the findViewById lookups below find no views to
        // attach listeners to.
        setContentView(R.layout.activity_privacy_policy)

        findViewById<ImageView>(R.id.facebookBtn).setOnClickListener {
            openHttpPage(this, "https://social.example/studio-page/")
        }
        findViewById<ImageView>(R.id.twitterBtn).setOnClickListener {
            openHttpPage(this, "https://microblog.example/studio")
        }
        findViewById<ImageView>(R.id.contactUsBtn).setOnClickListener {
            openHttpPage(this, "http://www.studio.example/p/contact-us.html")
        }
        // Shared builder for the three document buttons. Each tap creates a fresh intent carrying
        // its page name and starts a new HTMLActivity.
        val openPage = { btn: View, page: String ->
            btn.setOnClickListener {
                val intent = Intent(this, HTMLActivity::class.java)
                intent.putExtra("FILE_NAME", page)
                startActivity(intent)
            }
        }
        openPage(findViewById<Button>(R.id.disclaimerBtn), "disclaimer_english")
        openPage(findViewById<Button>(R.id.privacyPolicyBtn), "privacy_policy_english")
        openPage(findViewById<Button>(R.id.imgPolicyBtn), "image_policy_english")
    }
}
