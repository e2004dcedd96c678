/*
 * Shows the download-failure dialog with a Tamil title and message, and passes
 * FetchDataFailureFinish as its action so the activity finishes after the user responds.
 */
package com.sylanix.apps.tamil.nila.samayal

internal class FetchDataFailureRunnable(private val activity: LaunchActivity) : Runnable {
    override fun run() {
        showMessageDialog(
            activity,
            "பதிவிறக்கம் தோல்வி அடைந்தது",
            "சமையல் குறிப்புகளின் தொகுப்பை ஒரு முறை மட்டும் பதிவிறக்கம் செய்து கொள்ளுங்கள். மேலும் தயவு செய்து தங்கள் மொபைலில் இன்டர்நெட்டை சரிசெய்து மீண்டும் முயற்சிக்கவும்.",
            FetchDataFailureFinish(activity)
        )
    }
}
