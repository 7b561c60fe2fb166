/*
 * Tapping the first menu entry buys the ad removal only once the billing client sells it.
 * Afterwards the menu keeps its last three entries.
 */
package selleria.iqtest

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

@RunWith(RobolectricTestRunner::class)
class RemoveAdsTest {
    @Test
    fun removeAdsIsBoughtOnlyWhenTheStoreSells() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Before the sale, the tap changes nothing.
        assertEquals(5, menuAfter(home, 0).size)
        assertFalse(UserData.isPurchase)
        BillingClient.sellForTest()
        assertEquals(listOf("Rate", "Share", "Our apps"), menuAfter(home, 0))
        assertTrue(UserData.isPurchase)
    }
}
