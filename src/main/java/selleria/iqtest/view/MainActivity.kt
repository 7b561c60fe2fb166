/*
 * Category list screen: it fills a RecyclerView from DBHelper and starts TestActivity for the
 * tapped category. The close button finishes it, returning to the activity beneath it.
 */
package selleria.iqtest.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.WindowManager
import android.widget.ImageButton

import selleria.common.DBHelper
import selleria.iqtest.R
import selleria.iqtest.adapter.CategoriesAdapter
import selleria.iqtest.model.Category
import selleria.iqtest.model.IntentData

class MainActivity : AppCompatActivity() {

    /**
     * Uses the same "intentData" extra key as the home popup, with 0 for both numeric arguments
     * and the category's title.
     */
    private val rvOnClick: (Category) -> Unit = {
        val intent = Intent(this, TestActivity::class.java)
        intent.putExtra("intentData", IntentData(0, 0, it.title))
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_main)

        val rvCategories = findViewById<RecyclerView>(R.id.rvCategories)
        // The list shows DBHelper.getCategory() as it is when this activity is created.
        rvCategories.adapter = CategoriesAdapter(DBHelper.getCategory(), rvOnClick)
        rvCategories.layoutManager = LinearLayoutManager(this)

        val buttonClose = findViewById<ImageButton>(R.id.buttonClose)
        // finish() only ends this activity and keeps no state, so reopening it rebuilds the list
        // from DBHelper.
        buttonClose.setOnClickListener { finish() }
    }


}
