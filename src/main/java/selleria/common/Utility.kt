/*
 * Formats a duration as a minutes-and-seconds string and starts store-related intents for sharing,
 * viewing and rating this app. Every intent is started from App.context rather than an activity,
 * so each one carries FLAG_ACTIVITY_NEW_TASK. rateIntentForUrl builds the store URI from a base
 * URL plus the package name and is shared by otherApp and rateApp.
 */
package selleria.common

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import java.util.Locale
import java.util.concurrent.TimeUnit

class Utility {

    companion object {
        fun timeString(millis: Long): String {

            // Days are split off, and the minutes count the hours too: 3,725,000 ms
            // (1 h 2 min 5 s) gives "62 : 05".
            val days = TimeUnit.MILLISECONDS.toDays(millis)
            val millisWithoutDays = millis - TimeUnit.DAYS.toMillis(days)
            val hours = TimeUnit.MILLISECONDS.toHours(millisWithoutDays)
            val millisWithoutHours = millisWithoutDays - TimeUnit.HOURS.toMillis(hours)
            val min = TimeUnit.MILLISECONDS.toMinutes(millisWithoutHours)
            val millisWithoutMinutes = millisWithoutHours - TimeUnit.MINUTES.toMillis(min)
            val sec = TimeUnit.MILLISECONDS.toSeconds(millisWithoutMinutes)

            // %02d only pads, so minutes can run past two digits: 6,000,000 ms gives hours 1 and
            // min 40, printed as "100 : 00".
            return String.format(
                Locale.getDefault(), "%02d : %02d", hours * 60 + min, sec)
        }

        fun shareApp() {
            val appPackageName = App.context.packageName // getPackageName() from Context or Activity object
            val intentExport = Intent()
            intentExport.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intentExport.action = Intent.ACTION_SEND
            // Sends the web store link for this package as a plain-text message.
            intentExport.putExtra(
                Intent.EXTRA_TEXT,
                "Check out the App at: https://play.google.com/store/apps/details?id=$appPackageName"
            )
            intentExport.type = "text/plain"
            App.context.startActivity(intentExport)
        }

        fun otherApp() {
            val rateIntent = rateIntentForUrl("market://details");
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            rateIntent.action = Intent.ACTION_VIEW
            App.context.startActivity(rateIntent)
        }

        /**
         * Opens the https listing directly, which a browser can handle without a store app.
         */
        fun rateAppOnWeb() {
            val appPackageName = App.context.packageName
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            App.context.startActivity(intent)
        }

        fun rateApp() {
            try {
                val rateIntent = rateIntentForUrl("market://details");
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                App.context.startActivity(rateIntent)

            } catch (e: ActivityNotFoundException) {
                val rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                App.context.startActivity(rateIntent)
            }
        }

        private fun rateIntentForUrl(url: String): Intent {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, App.context.packageName)))
            // NO_HISTORY drops the store screen from the back stack once the user leaves it;
            // MULTIPLE_TASK lets it start in a task of its own.
            var flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            // FLAG_ACTIVITY_NEW_DOCUMENT was added in API 21, so it is only set there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                flags = flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            }
            intent.addFlags(flags)
            return intent
        }

    }

}
