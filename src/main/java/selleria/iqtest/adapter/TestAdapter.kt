/*
 * Shows one Question as a RecyclerView of up to three rows: the question text with an optional
 * image, four radio-button answers, and an explanation. getItemViewType returns the position
 * itself, so row index, view type and layout index are the same number. onCreateViewHolder uses it
 * to pick the layout, and ViewHolder looks up only that row's views. The answer row writes the
 * selected option back into mQuestion.actualResult. Once isAnswer is set, the row disables its
 * buttons and marks the chosen and correct answers.
 */
package selleria.iqtest.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import selleria.iqtest.R
import selleria.iqtest.model.Question

class TestAdapter(var mQuestion: Question) : RecyclerView.Adapter<TestAdapter.ViewHolder>(){
    /**
     * These constants serve as positions, view types and indexes into the layout array in
     * onCreateViewHolder, so reordering them changes which layout each row gets.
     */
    val QUESTION_TYPE = 0
    val ANSWER_TYPE = 1
    val EXPLAIN_TYPE = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Indexed by viewType, which equals the position; a viewType above 2 is out of range for
        // this array.
        val itemLayout = arrayOf(R.layout.item_test_question, R.layout.item_test_answers, R.layout.item_test_explain)
        val v = LayoutInflater.from(parent.context).inflate(itemLayout[viewType], parent, false)
        return ViewHolder(v, viewType)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (position == QUESTION_TYPE ) {
            viewHolder.question?.text = mQuestion.question
            if (mQuestion.image != "")
            {
                // Resolves the drawable by name: the image string is lowercased and looked up
                // among drawables in the app package.
                viewHolder.image?.setImageResource(viewHolder.image?.context?.resources?.getIdentifier(mQuestion.image.toLowerCase(), "drawable", viewHolder.image?.context?.packageName)!!)
                viewHolder.image?.visibility = View.VISIBLE
            }
            else viewHolder.image?.visibility = View.GONE
        } else if (position == ANSWER_TYPE) {

            viewHolder.answer1?.text = mQuestion.answer[0]
            // The background is reset on every bind because a recycled view may still carry the
            // true or false background from an earlier bind.
            viewHolder.answer1?.setBackgroundResource(R.drawable.item_bg)
            // Clicks are turned off once the question is answered, so the selection can no longer
            // change.
            viewHolder.answer1?.isClickable = !mQuestion.isAnswer
            viewHolder.answer2?.text = mQuestion.answer[1]
            viewHolder.answer2?.setBackgroundResource(R.drawable.item_bg)
            viewHolder.answer2?.isClickable = !mQuestion.isAnswer
            viewHolder.answer3?.text = mQuestion.answer[2]
            viewHolder.answer3?.setBackgroundResource(R.drawable.item_bg)
            viewHolder.answer3?.isClickable = !mQuestion.isAnswer
            viewHolder.answer4?.text = mQuestion.answer[3]
            viewHolder.answer4?.setBackgroundResource(R.drawable.item_bg)
            viewHolder.answer4?.isClickable = !mQuestion.isAnswer

            // Maps an answer index to its button so a stored index can be turned back into a
            // checked view; an index outside 0..3 finds no button.
            val resultOfView = mapOf(0 to viewHolder.answer1, 1 to viewHolder.answer2, 2 to viewHolder.answer3, 3 to viewHolder.answer4)

            // Restores an earlier selection; a negative actualResult means nothing was chosen, so
            // the group is cleared.
            if (mQuestion.actualResult >= 0)
                resultOfView[mQuestion.actualResult]?.isChecked = true
            else viewHolder.radioGroup?.clearCheck()

            viewHolder.radioGroup?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

                    // Reverse lookup from the checked view to its index, so checking the third
                    // button stores 2; an id matching none of the four buttons stores -1.
                    mQuestion.actualResult = mapOf(
                            viewHolder.answer1 to 0,
                            viewHolder.answer2 to 1,
                            viewHolder.answer3 to 2,
                            viewHolder.answer4 to 3
                    )[viewHolder.itemView.findViewById(checkedId)] ?: -1

                    println("Actual Result: ${mQuestion.actualResult}")
                }
            })

            // The chosen answer gets the false background first, then the correct one gets the
            // true background. With actualResult 1 and result 3, the second and fourth buttons are
            // marked. When both match, the later call wins and only the true background shows.
            if (mQuestion.isAnswer) {
                resultOfView[mQuestion.actualResult]?.setBackgroundResource(R.drawable.item_false_bg)
                resultOfView[mQuestion.result]?.setBackgroundResource(R.drawable.item_true_bg)
            }

        } else if (position == EXPLAIN_TYPE) {
            viewHolder.explain?.text = mQuestion.explain
        }
    }

    override fun getItemCount(): Int {
        // The explanation row is counted only after answering and only when explain is not "None".
        return if (mQuestion.isAnswer && mQuestion.explain != "None") 3 else 2
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so every row gets a distinct layout and holder kind.
        return position
    }

    /**
     * Only the fields for its viewType are filled and the rest stay null, hence the safe calls in
     * onBindViewHolder.
     */
    inner class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {

        //Question Part
        var question :TextView? = null
        var image :ImageView? = null

        //Answers Part
        var answer1 :RadioButton? = null
        var answer2 :RadioButton? = null
        var answer3 :RadioButton? = null
        var answer4 :RadioButton? = null
        var radioGroup :RadioGroup? = null

        //Explain Part
        var explain :TextView? = null
        var explainLayout :ConstraintLayout? = null

        init {
            when (viewType) {
                QUESTION_TYPE -> {
                    question = itemView.findViewById(R.id.testQuestion)
                    image = itemView.findViewById(R.id.testImage)
                }
                ANSWER_TYPE -> {
                    answer1 = itemView.findViewById(R.id.radioAnswer1)
                    answer2 = itemView.findViewById(R.id.radioAnswer2)
                    answer3 = itemView.findViewById(R.id.radioAnswer3)
                    answer4 = itemView.findViewById(R.id.radioAnswer4)
                    radioGroup = itemView.findViewById(R.id.radioGroup)
                }
                EXPLAIN_TYPE -> {
                    explain = itemView.findViewById(R.id.explainDetail)
                    explainLayout = itemView.findViewById(R.id.explainLayout)
                }
            }
        }
    }
}
