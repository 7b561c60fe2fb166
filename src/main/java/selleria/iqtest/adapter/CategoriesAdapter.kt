package selleria.iqtest.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import selleria.iqtest.R
import selleria.iqtest.model.Category

/**
 * Adapter to display the Category Recycler view, implements [RecyclerView.Adapter]
 * @param mCategory list of categories to display.
 * @param listener handle the click of the recycler view item.
 */
internal class CategoriesAdapter
    (private var mCategory: List<Category>, val listener: (Category) -> Unit) :
        RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {

    override fun getItemCount(): Int = mCategory.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = mCategory[position]
        viewHolder.title.setText(item.title)
        viewHolder.description.setText(item.description)

        // The category image is looked up by name among the drawables
        val resources = viewHolder.image.context.resources
        // Resource names are lowercase, so the name is lowered before lookup. getIdentifier
        // returns 0 when no drawable has that name, and the image is then set from id 0.
        val resourceId = resources.getIdentifier(item.image.toLowerCase(), "drawable", viewHolder.image.context.getPackageName())
        viewHolder.image.setImageResource(resourceId)

        // The listener is replaced on every bind, so a recycled row reports the item at the
        // position it was last bound to.
        viewHolder.itemView.setOnClickListener { _ -> listener(mCategory[position]) }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var description: TextView = itemView.findViewById(R.id.description)
        var image: ImageView = itemView.findViewById(R.id.image)

    }
}
