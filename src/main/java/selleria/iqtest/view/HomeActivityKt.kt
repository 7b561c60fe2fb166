@file:JvmName("HomeActivityKt")

package selleria.iqtest.view

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button

import selleria.iqtest.R
import selleria.iqtest.adapter.QuestionPackageAdapter
import selleria.iqtest.model.IntentData

/**
 * The dialog's background is made transparent, so only the layout's own drawing shows.
 */
fun showQuestionPackagePopup(activity: HomeActivity) {
    val questionDialog = Dialog(activity)
    questionDialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    questionDialog.setContentView(R.layout.package_question_dialog)
    // OK only closes the dialog and starts nothing.
    questionDialog.findViewById<Button>(R.id.okButton).setOnClickListener { questionDialog.dismiss() }
    val rvQuestion = questionDialog.findViewById<RecyclerView>(R.id.rvQuestionPackage)
    rvQuestion.adapter = QuestionPackageAdapter {
        // Picking a package closes the dialog and then opens TestActivity with the package. The
        // first IntentData value here is 1, while MainActivity passes 0.
        questionDialog.dismiss()
        val intent = Intent(activity, TestActivity::class.java)
        intent.putExtra("intentData", IntentData(1, it, "Test IQ"))
        activity.startActivity(intent)
    }
    rvQuestion.layoutManager = LinearLayoutManager(activity)

    questionDialog.show()
}
