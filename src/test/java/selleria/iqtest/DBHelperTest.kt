/*
 * Checks the question queries against the bundled database and against rows the test adds straight
 * into IQTable. The rows cover how "###" splits text from image, the answer labels, and that an
 * oversized timed list returns every question once.
 */
package selleria.iqtest

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import selleria.common.App
import selleria.common.DBHelper

@RunWith(RobolectricTestRunner::class)
class DBHelperTest {
    // One test: DBHelper keeps the first Application's database for the life of the JVM.
    @Test
    fun questionRules() {
        // Ten questions drawn for a timed test are ten different ones by number.
        assertEquals(10, DBHelper.getTestQuestionList(10).map { it.no }.distinct().size)

        val db = SQLiteDatabase.openDatabase(App.context.getDatabasePath("IQTest.db").path, null, SQLiteDatabase.OPEN_READWRITE)
        // "Which?###q_figure1" splits into text and image; a "###" with nothing after it stays in
        // the text and gives an empty image.
        for (text in listOf("Which?###q_figure1", "Plain?", "Trailing?###")) {
            db.insert("IQTable", null, ContentValues().apply {
                put("Question", text)
                (1..4).forEach { put("Answer$it", "a$it") }
                put("Explain", "None")
                put("Result", 2)
                put("Catagory", "Split")
            })
        }
        db.close()
        val questions = DBHelper.getQuestion("Split")
        assertEquals(listOf("Which?" to "q_figure1", "Plain?" to "", "Trailing?###" to ""), questions.map { it.question to it.image })
        // Stored answers come back labelled (A) to (D) in column order.
        assertEquals(listOf("(A) a1", "(B) a2", "(C) a3", "(D) a4"), questions[0].answer.toList())
        assertEquals(2, questions[0].result)

        val all = (DBHelper.getCategory().map { it.title } + "Split").flatMap { DBHelper.getQuestion(it) }.map { it.no }
        // Asking for 1000 returns each question of every category, the added Split rows too,
        // exactly once.
        assertEquals(all.sorted(), DBHelper.getTestQuestionList(1000).map { it.no }.sorted())
    }
}
