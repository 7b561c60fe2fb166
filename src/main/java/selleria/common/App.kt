package selleria.common

import android.app.Application
import android.content.Context

/**
 * The application: holds the context the helpers read and readies the database before any query.
 */
class App : Application() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        DBHelper.init()
    }
}
