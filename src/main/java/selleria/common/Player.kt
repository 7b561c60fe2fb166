package selleria.common

import android.media.MediaPlayer
import android.util.Log

import selleria.iqtest.R

object Player {
    val LOG_TAG = "Player"
    /**
     * One shared looping player, created on first use and again after a release.
     */
    private var mPlayer : MediaPlayer? = null
    val player : MediaPlayer
        get() = mPlayer ?: MediaPlayer.create(App.context, R.raw.background).also {
            it.isLooping = true
            it.setVolume(100F, 100F)
            mPlayer = it
        }

    /**
     * Follows the user's volume setting, so repeated calls are harmless.
     */
    fun play(){
        Log.d(LOG_TAG, "play")
        if (UserData.isVolumeMode) {
            start()
        } else {
            pause()
        }
    }

    fun start(){
        Log.d(LOG_TAG,"start")
        player.start()
    }

    fun pause() {
        Log.d(LOG_TAG,"stop")
        player.pause()
    }

    /**
     * The next use creates a new player.
     */
    fun release(){
        mPlayer?.stop()
        mPlayer?.release()
        mPlayer = null
    }

}
