/*
 * Holds three boolean flags in one private SharedPreferences file; each getter returns false until
 * its setter has run once.
 */
package selleria.common

import android.content.Context
import android.content.SharedPreferences

object UserData {

    val PREFS_FILENAME = "selleria.iqtest.prefs"
    /**
     * Opened when the object is first touched, so App.context must already be set; setters use
     * apply(), which saves in the background.
     */
    var prefs: SharedPreferences = App.context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    var isSegmentMode: Boolean
        get() = prefs.getBoolean("01010101", false)
        set(value) = prefs.edit().putBoolean("01010101", value).apply()

    var isVolumeMode: Boolean
        get() = prefs.getBoolean("11010101", false)
        set(value) = prefs.edit().putBoolean("11010101", value).apply()

    var isPurchase: Boolean
        get() = prefs.getBoolean("11011101", false)
        set(value) = prefs.edit().putBoolean("11011101", value).apply()

}
