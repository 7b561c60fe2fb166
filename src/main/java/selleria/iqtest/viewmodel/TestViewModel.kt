package selleria.iqtest.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import selleria.common.DBHelper
import selleria.iqtest.model.Question
import selleria.iqtest.model.TestActivityData

/**
 * The questions of one practice or timed test and the one shown. Every change is sent to
 * changeNotifier.
 */
class TestViewModel : ViewModel() {
    var mQuestions: List<Question> = listOf()
    private var mIndex = 0
    val changeNotifier = MutableLiveData<TestActivityData>()

    // The counts follow TestResultAdapter's icons, so they always add up to the number of questions.
    val cNumber get() = mQuestions.count { it.isAnswer && it.actualResult == it.result }
    val wNumber get() = mQuestions.count { it.isAnswer && it.actualResult >= 0 && it.actualResult != it.result }
    val aNumber get() = mQuestions.count { !it.isAnswer && it.actualResult >= 0 }
    val naNumber get() = mQuestions.count { it.actualResult < 0 }
    val result get() = "$cNumber / ${mQuestions.size}"

    /**
     * A practice test on the questions of one category.
     */
    fun initTestViewModel(title: String) {
        start(DBHelper.getQuestion(title))
    }

    /**
     * A timed test; the package index 0 to 4 matches QuestionPackageAdapter's titles.
     */
    fun initTestViewModel(packageID: Int) {
        val lengths = arrayOf(10, 15, 20, 30, 40)
        start(DBHelper.getTestQuestionList(lengths[packageID]))
    }

    private fun start(questions: List<Question>) {
        mQuestions = questions
        updateIndex(0)
    }

    fun updateIndex(id: Int) {
        mIndex = id
        notifyChange()
    }

    fun onClickNext() {
        if (mIndex < mQuestions.size - 1) updateIndex(mIndex + 1)
    }

    fun onClickBack() {
        if (mIndex > 0) updateIndex(mIndex - 1)
    }

    fun onClickCheck() {
        mQuestions[mIndex].isAnswer = true
        notifyChange()
    }

    fun submitResult() {
        mQuestions.forEach { it.isAnswer = true }
        notifyChange()
    }

    private fun notifyChange() {
        changeNotifier.value = TestActivityData(mQuestions[mIndex], "${mIndex + 1}/${mQuestions.size}",
                mIndex > 0, mIndex < mQuestions.size - 1)
    }
}
