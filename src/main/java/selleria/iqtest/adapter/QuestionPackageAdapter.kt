/*
 * Lists five question packages, each a label and a drawable, and reports the tapped row's position
 * to the listener. Labels come from mQuestionList and drawables from getResourceID at the same
 * index, so both must keep the same length and order.
 */
package selleria.iqtest.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import selleria.iqtest.R

class QuestionPackageAdapter(val listener: (Int) -> Unit) : RecyclerView.Adapter<QuestionPackageAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable fields, so binding uses safe calls and skips any view the layout lacks.
         */
        var image: ImageView? = itemView.findViewById(R.id.imageViewPackItem)
        var title: TextView? = itemView.findViewById(R.id.textViewPackItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_package_question, parent, false))

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.title?.setText(mQuestionList[position])
        viewHolder.image?.setImageResource(getResourceID(position))
        // The listener gets the row index, e.g. tapping "20 Questions - 40 Minutes" passes 2.
        viewHolder.itemView.setOnClickListener { _ -> listener(position) }
    }

    override fun getItemCount(): Int = mQuestionList.size

    var mQuestionList = arrayOf("10 Questions - 20 Minutes", "15 Questions - 30 Minutes", "20 Questions - 40 Minutes", "30 Questions - 60 Minutes", "40 Questions - 80 Minutes")

    /**
     * Maps positions 0 to 4 onto m_pack1 to m_pack5; a position of 5 or more throws, so
     * mQuestionList must not grow past this array.
     */
    private fun getResourceID(position: Int): Int {
        val resID = intArrayOf(R.drawable.m_pack1, R.drawable.m_pack2, R.drawable.m_pack3, R.drawable.m_pack4, R.drawable.m_pack5)
        return resID[position]
    }
}
