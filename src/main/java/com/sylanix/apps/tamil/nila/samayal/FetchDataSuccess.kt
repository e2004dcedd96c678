/*
 * Runs after a successful download: shows a completion dialog, stores the version numbers read
 * from root.json, then loads the home screen.
 */
package com.sylanix.apps.tamil.nila.samayal

internal class FetchDataSuccess(private val activity: LaunchActivity) : () -> Unit {
    override fun invoke() {
        showMessageDialog(activity, "பதிவிறக்கம் முடிந்தது", "சமையல் data பதிவிறக்கம் வெற்றிகரமாக நிறைவுற்றது.")
        val versionsInfo = activity.app.loadJSONFile("root.json")
        // If root.json does not load, the stored versions stay as they were but the home screen
        // still loads; getInt throws JSONException when a key is missing.
        if (versionsInfo != null) {
            activity.app.setCoreDataVersionNo(versionsInfo.getInt("core_data_version"))
            activity.app.setMainScreenVersionNo(versionsInfo.getInt("main_screen_version"))
        }
        activity.loadHomeScreen()
    }
}
