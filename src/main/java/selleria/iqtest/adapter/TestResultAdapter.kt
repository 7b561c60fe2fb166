/*
 * Lists each Question of a test as a numbered row with a status icon and reports a tap by passing
 * the row position to listener. getResourceID chooses the icon from isAnswer, actualResult and
 * result.
 */
package selleria.iqtest.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import selleria.iqtest.R
import selleria.iqtest.model.Question

class TestResultAdapter(val mQuestionList : List<Question>, val listener: (Int) -> Unit) : RecyclerView.Adapter<TestResultAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_test_result, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Titles are 1-based, so position 0 shows "Questions 1".
        viewHolder.title?.text = "Questions ${position + 1}"
        viewHolder.image?.setImageResource(getResourceID(position))
        // The listener is set on the whole row and passes the position captured at bind time.
        viewHolder.itemView.setOnClickListener (object: View.OnClickListener{
            override fun onClick(view: View?) {
                listener.invoke(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return mQuestionList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var image :ImageView? = null
        var title : TextView? = null

        init {
            image = itemView.findViewById(R.id.imageViewTestItem)
            title = itemView.findViewById(R.id.textViewTestItem)
        }
    }

    private fun getResourceID(position :Int): Int {
        // After answering, a match gives iok, a wrong pick ing and no pick ina. For example,
        // actualResult 2 with result 2 gives iok, and -1 with result 2 gives ina.
        return if (mQuestionList[position].isAnswer){
            when (mQuestionList[position].actualResult == mQuestionList[position].result) {
                true -> R.drawable.iok
                false -> {
                    if (mQuestionList[position].actualResult >= 0) R.drawable.ing else R.drawable.ina
                }
            }

        } else {
            // Before answering, any selection gives ianswer and none gives ina.
            if (mQuestionList[position].actualResult >= 0) R.drawable.ianswer else R.drawable.ina
        }
    }
}
