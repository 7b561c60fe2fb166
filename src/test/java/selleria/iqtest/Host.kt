package selleria.iqtest

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import selleria.iqtest.view.TestActivity
import java.io.File
import java.time.Duration

// The host's part under Robolectric, shared by the start and the tests.

/** The host has no audio decoder: the music's media info is registered, as a phone's player knows it. */
fun registerMusic() {
    val uri = Uri.parse("android.resource://${RuntimeEnvironment.getApplication().packageName}/${R.raw.background}")
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
            ShadowMediaPlayer.MediaInfo(1000, 0))
}

/** Runs what the main thread has queued, for a while of the clock. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Draws the window's frames (animations such as the drawer's settle only when drawn). */
fun drawFrames(root: View, millis: Long = 1000): Bitmap {
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    val end = SystemClock.uptimeMillis() + millis
    do {
        idle(16)
        root.draw(Canvas(bitmap))
    } while (SystemClock.uptimeMillis() < end)
    return bitmap
}

fun savePng(bitmap: Bitmap, path: String) = File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

/** The texts that the views under root show. */
fun texts(root: View): List<String> = when {
    root.visibility != View.VISIBLE -> listOf()
    root is TextView -> listOf(root.text.toString())
    root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> listOf()
}

/** Opens the activity that from started last, as Android does. */
fun <T : Activity> follow(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get().also { idle(100) }
}

/** The view of a list's row, once laid out. */
fun row(list: RecyclerView, position: Int): View {
    idle(100)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** The side menu's titles after tapping its entry at position. */
fun menuAfter(home: Activity, position: Int): List<String> {
    val menu = home.findViewById<RecyclerView>(R.id.rvMenu)
    row(menu, position).performClick()
    idle()
    return (0 until menu.adapter!!.itemCount).map { row(menu, it).findViewById<TextView>(R.id.title).text.toString() }
}

/** The button of an answer (0 to 3) of the question a test shows. */
fun answer(test: TestActivity, index: Int): RadioButton = row(test.findViewById(R.id.rvQuestion), 1).findViewById(
        arrayOf(R.id.radioAnswer1, R.id.radioAnswer2, R.id.radioAnswer3, R.id.radioAnswer4)[index])

fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

fun text(view: View) = texts(view).joinToString(" ")
