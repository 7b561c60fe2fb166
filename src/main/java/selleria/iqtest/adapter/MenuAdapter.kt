/*
 * Shows a fixed list of menu entries, each an icon and a title, and hands the tapped entry to the
 * listener. initMenu must run before the RecyclerView asks for a count or binds a row, because
 * mMenu is lateinit and reading it earlier throws. initMenu builds the entries from string
 * resources through App.context and picks a five-entry or a three-entry list from
 * UserData.isPurchase at the moment it runs, so a later change to that flag shows only after
 * initMenu runs again.
 */
package selleria.iqtest.adapter

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import selleria.common.App
import selleria.common.UserData
import selleria.iqtest.R
import selleria.iqtest.model.Menu

internal class MenuAdapter(val listener: (Menu) -> Unit) : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {

    private val LOG_TAG = this::class.java.simpleName
    lateinit var mMenu: List<Menu>

    override fun getItemCount(): Int = mMenu.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = mMenu[position]
        viewHolder.title.setText(item.title)

        viewHolder.image.setImageResource(item.image)

        // The lambda reads mMenu when the row is tapped, using the position captured when the row
        // was bound.
        viewHolder.itemView.setOnClickListener { _ -> listener(mMenu[position]) }
    }

    fun initMenu() {

        Log.d(LOG_TAG, "initMenu")

        val menuList = listOf(
                Menu(0, R.drawable.m_removeadd, App.context.getString(R.string.mRemoveAds)),
                Menu(1, R.drawable.m_restore, App.context.getString(R.string.mRestore)),
                Menu(2, R.drawable.m_rate, App.context.getString(R.string.mRate)),
                Menu(3, R.drawable.m_share, App.context.getString(R.string.mShare)),
                Menu(4, R.drawable.m_ourapp, App.context.getString(R.string.mOurApp)))

        // Purchased users get no remove-ads / restore entries
        val proMenuList = listOf(
                Menu(2, R.drawable.m_rate, App.context.getString(R.string.mRate)),
                Menu(3, R.drawable.m_share, App.context.getString(R.string.mShare)),
                Menu(4, R.drawable.m_ourapp, App.context.getString(R.string.mOurApp)))

        // Ids are kept from the full list, so in the purchased list position 0 holds id 2; code
        // that matches on id rather than position sees the same values in both lists.
        mMenu = if (UserData.isPurchase) proMenuList else menuList
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var image: ImageView = itemView.findViewById(R.id.image)
    }

}
