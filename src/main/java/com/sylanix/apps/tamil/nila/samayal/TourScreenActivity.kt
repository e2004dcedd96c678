package com.sylanix.apps.tamil.nila.samayal

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.sylanix.apps.tamil.nila.samayal.dialog.TourDialog
import com.sylanix.apps.tamil.nila.samayal.view.SamayalSurveyFragment

/**
 * Shown while no recipe data is on disk: the tour, then the food and the taste survey; Done closes
 * it and returns to the start screen beneath.
 */
class TourScreenActivity : AppCompatActivity() {

    /**
     * True while the food survey is shown. It decides whether the button moves on to the taste
     * survey or finishes.
     */
    private var showsFood = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tour_screen)

        val doneButton = findViewById<Button>(R.id.tourDoneBtn)
        // The first page is the food survey, so the button starts as Next.
        showSurvey(true)
        doneButton.text = "Next"
        doneButton.setOnClickListener {
            if (showsFood) {
                showSurvey(false)
                doneButton.text = "Done"
            } else {
                finish()
            }
        }

        val tourDialog = TourDialog(this)
        tourDialog.show()
        tourDialog.setDialog { }
    }

    private fun showSurvey(isFood: Boolean) {
        showsFood = isFood
        // commit() applies the replacement on a later main-loop pass, not inside this call.
        supportFragmentManager.beginTransaction()
            .replace(R.id.tourFragmentContainer, SamayalSurveyFragment.newInstance(isFood))
            .commit()
    }
}
