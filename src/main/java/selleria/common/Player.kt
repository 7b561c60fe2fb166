package selleria.common

import android.media.MediaPlayer
import android.util.Log

import selleria.iqtest.R

object Player {
    val LOG_TAG = "Player"
    /**
     * One shared looping player, created when the object is first accessed.
     */
    var player : MediaPlayer = MediaPlayer.create(App.context, R.raw.background)

    init {
        player.isLooping = true
        player.setVolume(100F, 100F)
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
     * After release this player cannot be used again, and nothing here recreates it.
     */
    fun release(){
        player.stop()
        player.release()
    }

}
