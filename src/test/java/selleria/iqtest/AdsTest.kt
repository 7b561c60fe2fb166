/*
 * Checks when the interstitial holds back navigation. For an unpaid user, Play starts nothing
 * until the main looper runs, and by then the ad is loaded. Back in a test likewise finishes only
 * after idling. A paid user's tap starts the category screen straight away.
 */
package selleria.iqtest

import android.view.View
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import selleria.common.Admob
import selleria.common.UserData
import selleria.iqtest.view.HomeActivity
import selleria.iqtest.view.MainActivity
import selleria.iqtest.view.TestActivity

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private fun play(): HomeActivity {
        // Practice mode, so Play leads to MainActivity rather than the package dialog.
        UserData.isSegmentMode = false
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.buttonPlay).performClick()
        return home
    }

    @Test
    fun anUnpaidUserSeesTheAdBeforeTheNextScreenAndBeforeLeavingATest() {
        UserData.isPurchase = false
        val home = play()
        assertFalse(Admob.mInterstitialAd.isLoaded)
        // Nothing is started yet; the start waits on queued work.
        assertNull(shadowOf(home).peekNextStartedActivity())
        idle()
        val main = follow(home, MainActivity::class.java)
        assertTrue(Admob.mInterstitialAd.isLoaded)
        row(main.findViewById(R.id.rvCategories), 0).performClick()
        val test = follow(main, TestActivity::class.java)
        test.onBackPressed()
        // Back is held the same way until the looper runs.
        assertFalse(test.isFinishing)
        idle()
        assertTrue(test.isFinishing)
    }

    @Test
    fun aPaidUserGetsNoAd() {
        UserData.isPurchase = true
        // No idle() here, so the click alone must have started MainActivity.
        follow(play(), MainActivity::class.java)
    }
}
