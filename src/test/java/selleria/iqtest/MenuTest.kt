/*
 * Taps the side menu's Rate, Share and Our apps entries on fresh home screens and inspects the
 * intents recorded at application level. The store intents carry a market: link and four flags.
 * Share sends plain text ending in the web link. Rate falls back to the web page when nothing
 * handles the store link.
 */
package selleria.iqtest

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import selleria.common.Utility
import selleria.iqtest.view.HomeActivity

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = "market://details?id=selleria.iqtest"
    private val web = "https://play.google.com/store/apps/details?id=selleria.iqtest"
    /**
     * Compared with "and", so the intents must carry all four flags but may carry others.
     */
    private val flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
            Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_NEW_TASK

    /**
     * Builds a new home screen per call; the application shadow records starts from any context.
     */
    private fun entry(position: Int): Intent {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        row(home.findViewById(R.id.rvMenu), position).performClick()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun rateShareAndOurAppsLeaveTheApp() {
        val rate = entry(2)
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals(store, rate.dataString)
        assertEquals(flags, rate.flags and flags)
        val share = entry(3)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(web))
        val ours = entry(4)
        // Our apps opens the same store link as Rate.
        assertEquals(store, ours.dataString)
        assertEquals(flags, ours.flags and flags)
        // Called directly, so the web link carries NEW_TASK.
        Utility.rateAppOnWeb()
        val page = shadowOf(app).nextStartedActivity
        assertEquals(web, page.dataString)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun rateOpensTheWebPageWithoutAStore() {
        // With checkActivities on, a start needs a resolving activity. Only an https browser is
        // registered, so the market: link has no handler and Rate opens the web link instead, with
        // the same flags.
        shadowOf(app).checkActivities(true)
        val browser = ComponentName("browser", "Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        val rate = entry(2)
        assertEquals(web, rate.dataString)
        assertEquals(flags, rate.flags and flags)
    }
}
