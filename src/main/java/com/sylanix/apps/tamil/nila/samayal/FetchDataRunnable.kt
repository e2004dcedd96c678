/*
 * Starts the recipe data download: downloadZipFile fetches samayal_all.zip from the given URL
 * while a Tamil wait message is shown, and then calls either FetchDataSuccess or FetchDataFailure.
 */
package com.sylanix.apps.tamil.nila.samayal

internal class FetchDataRunnable(private val activity: LaunchActivity) : Runnable {
    override fun run() {
        downloadZipFile(
            activity,
            "samayal_all.zip",
            "",
            280000,
            "தயவு செய்து காத்திருக்கவும்",
            "அனைத்து சமையல் data பதிவிறக்கம் செய்கிறோம், இது முடியும் வரை தயவுசெய்து காத்திருக்கவும்.",
            "https://cdn.example/samayal/new-data/samayal_all.zip",
            FetchDataSuccess(activity),
            FetchDataFailure(activity)
        )
    }
}
