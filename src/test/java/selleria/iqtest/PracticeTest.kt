/*
 * Walks a practice test of the first category, Logic, through the UI. It checks the category list
 * and how Check paints answers and adds the explanation. It also covers moving between questions
 * by buttons and swipes, and the counts behind the number button. Rows of the question list are
 * addressed by position: row 1 holds the answers and row 2 the explanation.
 */
package selleria.iqtest

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import selleria.iqtest.view.HomeActivity
import selleria.iqtest.view.MainActivity
import selleria.iqtest.view.TestActivity

@RunWith(RobolectricTestRunner::class)
class PracticeTest {

    private fun categories(): MainActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.buttonPlay).performClick()
        // Play starts MainActivity only once the main looper has run.
        idle()
        return follow(home, MainActivity::class.java)
    }

    private fun logicTest(): TestActivity {
        val main = categories()
        row(main.findViewById(R.id.rvCategories), 0).performClick()
        return follow(main, TestActivity::class.java)
    }

    private fun paint(view: View) = shadowOf(view.background).createdFromResId

    /**
     * One swipe is down, move and up at y 5, ten milliseconds apart; 300 to 20 moves forward, 20
     * to 300 moves back.
     */
    private fun swipe(view: View, fromX: Float, toX: Float) {
        val t = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 5f, 0))
        idle(100)
    }

    @Test
    fun playInPracticeModeListsTheCategoriesAndCloseGoesBack() {
        val main = categories()
        val list = main.findViewById<RecyclerView>(R.id.rvCategories)
        assertEquals(4, list.adapter!!.itemCount)
        val first = row(list, 0)
        assertEquals("Logic", first.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(first.findViewById<TextView>(R.id.description).text.startsWith("Reasoning puzzles"))
        assertEquals(R.drawable.cat_logic, shadowOf(first.findViewById<ImageView>(R.id.image).drawable).createdFromResId)
        main.findViewById<View>(R.id.buttonClose).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun checkPaintsRightAndWrongAndAddsTheExplanation() {
        val test = logicTest()
        assertEquals("Logic", text(test, R.id.title))
        // Logic holds 12 questions.
        assertEquals("1/12", text(test, R.id.numberButton))
        val question = test.mViewModel.mQuestions[0]
        // Always an index other than the right one: a result of 3 gives 0.
        val wrong = (question.result + 1) % 4
        answer(test, wrong).performClick()
        test.findViewById<View>(R.id.checkButton).performClick()
        idle(100)
        // After Check, the picked wrong answer turns item_false_bg and the right one item_true_bg.
        assertEquals(R.drawable.item_false_bg, paint(answer(test, wrong)))
        assertEquals(R.drawable.item_true_bg, paint(answer(test, question.result)))
        val list = test.findViewById<RecyclerView>(R.id.rvQuestion)
        assertEquals(question.explain, row(list, 2).findViewById<TextView>(R.id.explainDetail).text.toString())

        // Question 4's explanation is "None": Check with no pick paints only the right answer, and adds no row.
        repeat(3) { test.findViewById<View>(R.id.nextButton).performClick() }
        test.findViewById<View>(R.id.checkButton).performClick()
        idle(100)
        val fourth = test.mViewModel.mQuestions[3]
        assertEquals("None", fourth.explain)
        (0..3).forEach { assertEquals(if (it == fourth.result) R.drawable.item_true_bg else R.drawable.item_bg, paint(answer(test, it))) }
        // With "None" there is still just the answers row beside row 0; no explanation row is
        // added.
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun buttonsAndSwipesMoveBetweenQuestions() {
        val test = logicTest()
        val back = test.findViewById<View>(R.id.backButton)
        val next = test.findViewById<View>(R.id.nextButton)
        assertFalse(back.isEnabled)
        next.performClick()
        assertEquals("2/12", text(test, R.id.numberButton))
        back.performClick()
        assertEquals("1/12", text(test, R.id.numberButton))
        val root = test.findViewById<View>(R.id.testActivity)
        swipe(root, 300f, 20f)
        assertEquals("2/12", text(test, R.id.numberButton))
        swipe(root, 20f, 300f)
        assertEquals("1/12", text(test, R.id.numberButton))
        // Twelve taps from 1/12 stop at 12/12, since Next moves only while a later question
        // exists.
        repeat(12) { next.performClick() }
        assertEquals("12/12", text(test, R.id.numberButton))
        assertFalse(next.isEnabled)
        assertTrue(back.isEnabled)
    }

    /**
     * The first question is answered right and checked, so it counts as correct. The second is
     * picked but unchecked, which counts as answered. The other ten have no pick, which counts as
     * not answered. Nothing is wrong, so the wrong row is hidden.
     */
    @Test
    fun theNumberButtonShowsTheCounts() {
        val test = logicTest()
        val first = test.mViewModel.mQuestions[0]
        answer(test, first.result).performClick()
        test.findViewById<View>(R.id.checkButton).performClick()
        test.findViewById<View>(R.id.nextButton).performClick()
        answer(test, 0).performClick()
        test.findViewById<View>(R.id.numberButton).performClick()
        idle(100)
        val popup = ShadowDialog.getLatestDialog()
        assertEquals("1 / 12", popup.findViewById<TextView>(R.id.textViewTitle).text.toString())
        assertEquals("1", popup.findViewById<TextView>(R.id.textViewOK).text.toString())
        assertEquals(View.GONE, popup.findViewById<View>(R.id.ctNG).visibility)
        assertEquals("1", popup.findViewById<TextView>(R.id.textViewAnswer).text.toString())
        assertEquals("10", popup.findViewById<TextView>(R.id.textViewNA).text.toString())
        // One result row per question.
        assertEquals(12, popup.findViewById<RecyclerView>(R.id.rvTestResult).adapter!!.itemCount)
    }
}
