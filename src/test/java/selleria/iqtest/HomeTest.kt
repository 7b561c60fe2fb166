/*
 * Drives the home screen and checks that its segment and volume flags follow UserData and survive
 * a restart. It also checks that music plays and the side drawer opens and closes. Each test
 * re-registers the music's media info before launching. restart() destroys the screen and builds a
 * new one, so anything seen afterwards must come from the saved flags.
 */
package selleria.iqtest

import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import selleria.common.Admob
import selleria.common.Player
import selleria.common.UserData
import selleria.iqtest.view.HomeActivity

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {

    /**
     * The host has no audio decoder, so the player needs the music's media info before each
     * launch.
     */
    @Before
    fun music() = registerMusic()

    private fun launch(): ActivityController<HomeActivity> = Robolectric.buildActivity(HomeActivity::class.java).setup()

    /**
     * The new instance shares nothing with the old one except UserData and the objects Player and
     * Admob.
     */
    private fun restart(home: ActivityController<HomeActivity>): HomeActivity {
        home.pause().stop().destroy()
        return launch().get()
    }

    /**
     * The drawable resource the volume button's background was made from, for comparing with
     * hvolume_on and hvolume_off.
     */
    private fun volumeLook(home: HomeActivity) = shadowOf(home.findViewById<View>(R.id.buttonVolume).background).createdFromResId

    @Test
    fun startFollowsTheSavedFlags() {
        // With segment mode on, Segment1 is the enabled button and Segment2 the disabled one.
        UserData.isSegmentMode = true
        UserData.isVolumeMode = true
        val home = launch().get()
        assertTrue(home.findViewById<View>(R.id.buttonSegment1).isEnabled)
        assertFalse(home.findViewById<View>(R.id.buttonSegment2).isEnabled)
        assertEquals(R.drawable.hvolume_on, volumeLook(home))
        // Five entries; RemoveAdsTest shows the list dropping to three once the ad removal is
        // owned.
        assertEquals(5, home.findViewById<RecyclerView>(R.id.rvMenu).adapter!!.itemCount)
        // Launching the home screen alone has already loaded the interstitial.
        assertTrue(Admob.mInterstitialAd.isLoaded)
        assertTrue(Player.player.isPlaying)
    }

    @Test
    fun eitherSegmentButtonFlipsTheModeAndItIsKept() {
        UserData.isSegmentMode = false
        val controller = launch()
        // Starting from false, Segment2 flips the mode to true, and the new screen shows the saved
        // value.
        controller.get().findViewById<View>(R.id.buttonSegment2).performClick()
        var home = restart(controller)
        assertTrue(UserData.isSegmentMode)
        assertTrue(home.findViewById<View>(R.id.buttonSegment1).isEnabled)
        assertFalse(home.findViewById<View>(R.id.buttonSegment2).isEnabled)
        // Segment1 flips it back, so either button toggles the mode.
        home.findViewById<View>(R.id.buttonSegment1).performClick()
        assertFalse(UserData.isSegmentMode)
        assertTrue(home.findViewById<View>(R.id.buttonSegment2).isEnabled)
    }

    @Test
    fun theVolumeButtonTogglesTheMusicAndItIsKept() {
        UserData.isVolumeMode = false
        val controller = launch()
        // From off, one tap starts the music, and the new screen shows it on and playing.
        controller.get().findViewById<View>(R.id.buttonVolume).performClick()
        assertTrue(Player.player.isPlaying)
        val home = restart(controller)
        assertEquals(R.drawable.hvolume_on, volumeLook(home))
        assertTrue(Player.player.isPlaying)
        home.findViewById<View>(R.id.buttonVolume).performClick()
        assertEquals(R.drawable.hvolume_off, volumeLook(home))
        assertFalse(Player.player.isPlaying)
        assertFalse(UserData.isVolumeMode)
    }

    @Test
    fun musicPlaysAgainWhenTheHomeScreenIsOpenedAnew() {
        UserData.isVolumeMode = true
        val controller = launch()
        // With EMULATE, a call the player's state doesn't allow does not pass silently, so playing
        // on the new screen after Back must come from a valid player state.
        shadowOf(Player.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        controller.get().onBackPressed()
        val home = restart(controller)
        assertTrue(Player.player.isPlaying)
        home.findViewById<View>(R.id.buttonVolume).performClick()
        assertFalse(Player.player.isPlaying)
    }

    @Test
    fun theMenuButtonOpensTheDrawerAndBackClosesItFirst() {
        val home = launch().get()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        home.findViewById<View>(R.id.buttonMenu).performClick()
        // The drawer's slide settles only as frames are drawn.
        drawFrames(home.window.decorView)
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        // The first Back only closes the open drawer; the second finishes the screen.
        home.onBackPressed()
        drawFrames(home.window.decorView)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
