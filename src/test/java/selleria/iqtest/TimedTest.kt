/*
 * Runs timed tests opened from the package dialog that Play shows in test mode. The checks cover
 * the package sizes and countdown, and the confirm before submitting. They also cover the result
 * counts, the auto-submit at time out, and the confirm before leaving. Every test starts with Play
 * tapped and the dialog showing; dialog() always means the latest one shown.
 */
package selleria.iqtest

import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import selleria.common.UserData
import selleria.iqtest.view.HomeActivity
import selleria.iqtest.view.TestActivity

@RunWith(RobolectricTestRunner::class)
class TimedTest {
    private lateinit var home: HomeActivity

    /**
     * Test mode, and paid so that no interstitial holds back the start.
     */
    @Before
    fun playInTestMode() {
        UserData.isSegmentMode = true
        UserData.isPurchase = true
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.buttonPlay).performClick()
        idle()
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun dialogText(id: Int) = dialog().findViewById<TextView>(id).text.toString()

    private fun click(id: Int) {
        dialog().findViewById<View>(id).performClick()
        idle(100)
    }

    /**
     * Package rows 0 to 4 map to 10, 15, 20, 30 and 40 questions in TestViewModel.
     */
    private fun timedTest(pack: Int): TestActivity {
        row(dialog().findViewById(R.id.rvQuestionPackage), pack).performClick()
        return follow(home, TestActivity::class.java)
    }

    @Test
    fun aPackageOpensThatManyQuestionsWithACountdown() {
        // OK closes the dialog without starting a test; Play shows it again.
        assertEquals("40 Questions - 80 Minutes", text(row(dialog().findViewById(R.id.rvQuestionPackage), 4)))
        click(R.id.okButton)
        assertFalse(dialog().isShowing)
        home.findViewById<View>(R.id.buttonPlay).performClick()
        val test = timedTest(4)
        assertEquals(40, test.mViewModel.mQuestions.map { it.no }.distinct().size)
        assertEquals("1/40", text(test, R.id.numberButton))
        assertEquals("Submit", text(test, R.id.checkButton))
        // Forty questions get 80 minutes, and the clock already reads one second less after
        // follow's idle.
        assertEquals("79 : 59", text(test, R.id.textViewTimer))
    }

    @Test
    fun submitAsksFirstThenShowsTheResult() {
        val test = timedTest(0)
        val questions = test.mViewModel.mQuestions
        // The first question is answered right and the second wrong, and Check reads Submit.
        answer(test, questions[0].result).performClick()
        test.findViewById<View>(R.id.nextButton).performClick()
        answer(test, (questions[1].result + 1) % 4).performClick()
        test.findViewById<View>(R.id.checkButton).performClick()
        assertEquals(test.getString(R.string.str_notify_message1), dialogText(R.id.tvNotifyMessage))
        // No leaves every question unmarked.
        click(R.id.btNo)
        assertFalse(questions[0].isAnswer)
        test.findViewById<View>(R.id.checkButton).performClick()
        // Yes marks all ten. With 1 right, 1 wrong and 8 unpicked, the answered-but-unchecked row
        // is hidden and the title reads 1 / 10.
        click(R.id.btYes)
        assertEquals("1 / 10", dialogText(R.id.textViewTitle))
        assertEquals("1", dialogText(R.id.textViewOK))
        assertEquals("1", dialogText(R.id.textViewNG))
        assertEquals(View.GONE, dialog().findViewById<View>(R.id.ctAnswer).visibility)
        assertEquals("8", dialogText(R.id.textViewNA))
        // Submit stays disabled after submitting.
        assertFalse(test.findViewById<View>(R.id.checkButton).isEnabled)
        // Result row 0 jumps to the first question.
        row(dialog().findViewById<RecyclerView>(R.id.rvTestResult), 0).performClick()
        assertEquals("1/10", text(test, R.id.numberButton))
    }

    @Test
    fun timeRunningOutSubmits() {
        val test = timedTest(0)
        // Twenty minutes of clock runs out package 0's timer, which submits by itself.
        idle(20 * 60 * 1000L)
        assertEquals("00 : 00", text(test, R.id.textViewTimer))
        assertEquals("0 / 10", dialogText(R.id.textViewTitle))
        assertTrue(test.mViewModel.mQuestions.all { it.isAnswer })
    }

    @Test
    fun backAsksBeforeLeavingAnUnsubmittedTest() {
        // Built by hand, not through follow, so the controller can be destroyed below.
        row(dialog().findViewById(R.id.rvQuestionPackage), 0).performClick()
        val leaving = Robolectric.buildActivity(TestActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val test = leaving.get()
        test.onBackPressed()
        assertEquals(test.getString(R.string.str_notify_message2), dialogText(R.id.tvNotifyMessage))
        click(R.id.btNo)
        assertFalse(test.isFinishing)
        test.onBackPressed()
        click(R.id.btYes)
        assertTrue(test.isFinishing)
        leaving.destroy()
        // Once destroyed, the countdown shows no further dialog as the clock runs past its end.
        val shown = ShadowDialog.getShownDialogs().size
        idle(20 * 60 * 1000L)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)

        home.findViewById<View>(R.id.buttonPlay).performClick()
        val submitted = timedTest(1)
        submitted.findViewById<View>(R.id.checkButton).performClick()
        click(R.id.btYes)
        // Once submitted, Back finishes without asking.
        submitted.onBackPressed()
        assertTrue(submitted.isFinishing)
    }
}
