package selleria.iqtest

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import selleria.common.UserData
import selleria.iqtest.view.HomeActivity

/** The side menu's titles after tapping its entry at position. */
fun menuAfter(home: HomeActivity, position: Int): List<String> {
    val menu = home.findViewById<RecyclerView>(R.id.rvMenu)
    row(menu, position).performClick()
    idle()
    return (0 until menu.adapter!!.itemCount).map { row(menu, it).findViewById<TextView>(R.id.title).text.toString() }
}

@RunWith(RobolectricTestRunner::class)
class RemoveAdsTest {
    @Test
    fun removeAdsIsBoughtOnlyWhenTheStoreSells() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals(5, menuAfter(home, 0).size)
        assertFalse(UserData.isPurchase)
        BillingClient.sellForTest()
        assertEquals(listOf("Rate", "Share", "Our apps"), menuAfter(home, 0))
        assertTrue(UserData.isPurchase)
    }
}
