/*
 * Home screen that copies the saved segment and volume modes from UserData into its fields, shows
 * them on the buttons and writes them back on each toggle. Play shows an interstitial to
 * non-purchasers when one is loaded and runs onPlay only after it completes. onPlay then opens
 * either the question-package dialog or MainActivity, depending on segment mode. A side drawer
 * lists MenuAdapter entries handled by rvOnClick. Player is started when volume mode is saved as
 * on and released when the activity is destroyed.
 */
package selleria.iqtest.view

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button

import selleria.common.Admob
import selleria.common.BillingHelper
import selleria.common.Player
import selleria.common.UserData
import selleria.common.Utility
import selleria.iqtest.R
import selleria.iqtest.adapter.MenuAdapter
import selleria.iqtest.adapter.QuestionPackageAdapter
import selleria.iqtest.model.IntentData
import selleria.iqtest.model.Menu

class HomeActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var buttonPlay: Button
    lateinit var buttonSegment1: Button
    lateinit var buttonSegment2: Button
    lateinit var buttonVolume: Button
    lateinit var buttonMenu: Button
    lateinit var drawerLayout: DrawerLayout
    internal lateinit var menuAdapter: MenuAdapter
    /**
     * Both flags default to true, but getData overwrites them in onCreate before any click can
     * read them.
     */
    var isVolumeMode = true
    var isSegmentMode = true

    // Side menu actions, chosen by the entry's number
    private val rvOnClick: (Menu) -> Unit = {
        when (it.no) {
            0 -> {
                // Only notifyDataSetChanged is wrapped in runOnUiThread, so initMenu runs on
                // whichever thread BillingHelper uses to invoke the callback.
                BillingHelper.launchBillingFlow(this) {
                    menuAdapter.initMenu()
                    runOnUiThread {
                        menuAdapter.notifyDataSetChanged()
                    }
                }
            }
            1 -> {
                BillingHelper.restorePurchase {
                    menuAdapter.initMenu()
                    runOnUiThread {
                        menuAdapter.notifyDataSetChanged()
                    }
                }
            }
            2 -> {
                Utility.rateApp()
            }
            3 -> {
                Utility.shareApp()
            }
            4 -> {
                Utility.otherApp()
            }
            else -> drawerLayout.closeDrawer(Gravity.START)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_home)
        buttonPlay = findViewById(R.id.buttonPlay)
        buttonSegment1 = findViewById(R.id.buttonSegment1)
        buttonSegment2 = findViewById(R.id.buttonSegment2)
        buttonVolume = findViewById(R.id.buttonVolume)
        buttonMenu = findViewById(R.id.buttonMenu)

        buttonPlay.setOnClickListener(this)
        buttonSegment1.setOnClickListener(this)
        buttonSegment2.setOnClickListener(this)
        buttonVolume.setOnClickListener(this)
        buttonMenu.setOnClickListener(this)

        // Must follow the findViewById assignments above: updateVolume and updateSegment touch the
        // lateinit buttons and would throw UninitializedPropertyAccessException if called earlier.
        getData()

        drawerLayout = findViewById(R.id.drawer_layout)

        val rvMenu = findViewById<RecyclerView>(R.id.rvMenu)
        // rvOnClick is created with the activity but reads menuAdapter and drawerLayout only when
        // invoked, and both are assigned before the list can be tapped.
        menuAdapter = MenuAdapter(rvOnClick)
        menuAdapter.initMenu()
        rvMenu.adapter = menuAdapter
        rvMenu.layoutManager = LinearLayoutManager(this)

        // Admob is initialised only for non-purchasers; buttonPlay checks the same flag before
        // touching Admob.mInterstitialAd.
        if (!UserData.isPurchase) {
            Admob.init()
        }

        if (UserData.isVolumeMode) {
            Player.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Player.release()
    }

    /**
     * Back closes an open drawer first and leaves the activity only when the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonPlay -> buttonPlay()
            // Both segment buttons flip the same flag, so either one toggles the mode.
            R.id.buttonSegment1, R.id.buttonSegment2 -> buttonSegment()
            R.id.buttonVolume -> buttonVolume()
            R.id.buttonMenu -> buttonMenu()
        }
    }

    private fun buttonPlay() {
        if (UserData.isPurchase) {
            onPlay()
        } else {
            // With an ad loaded, onPlay is deferred to Admob's completion callback; without one
            // the user goes straight on instead of waiting.
            if (Admob.mInterstitialAd.isLoaded) {
                Log.d("HomeActivity", "The interstitial loaded.")
                Admob.mInterstitialAd.show()
                Admob.setOnComplete {
                    onPlay()
                }
            } else {
                Log.d("HomeActivity", "The interstitial wasn't loaded yet.")
                onPlay()
            }
        }
    }

    private fun onPlay() {
        if (isSegmentMode) {
            showQuestionPackagePopup(this)
        } else {
            val mainActIntent = Intent(this, MainActivity::class.java)
            startActivity(mainActIntent)
        }
    }

    private fun buttonSegment() {
        // The order is flip, refresh the buttons, then persist, so the UI and UserData stay equal
        // to the field.
        isSegmentMode = !isSegmentMode
        updateSegment()
        saveData()
    }

    private fun buttonVolume() {
        isVolumeMode = !isVolumeMode
        updateVolume()
        saveData()
        Player.play()
    }

    private fun updateSegment() {
        // Exactly one segment button is enabled at a time, e.g. isSegmentMode true leaves
        // buttonSegment1 enabled and buttonSegment2 disabled, and a disabled button takes no
        // clicks.
        buttonSegment1.isEnabled = isSegmentMode
        buttonSegment2.isEnabled = !isSegmentMode
    }

    private fun updateVolume() {
        if (isVolumeMode) {
            buttonVolume.setBackgroundResource(R.drawable.hvolume_on)
        } else {
            buttonVolume.setBackgroundResource(R.drawable.hvolume_off)
        }
    }

    private fun buttonMenu() {
        drawerLayout.openDrawer(Gravity.START)
    }

    /**
     * Copies both fields to UserData; getData is the reverse and also refreshes the buttons.
     */
    fun saveData() {
        UserData.isSegmentMode = isSegmentMode
        UserData.isVolumeMode = isVolumeMode
    }

    fun getData() {
        isSegmentMode = UserData.isSegmentMode
        isVolumeMode = UserData.isVolumeMode
        updateVolume()
        updateSegment()
    }
}

/**
 * Builds a new dialog on each call with a transparent window background. Picking a package
 * dismisses it and starts TestActivity with IntentData(1, package, "Test IQ"), while
 * MainActivity's path passes 0 as the first argument.
 */
fun showQuestionPackagePopup(activity: HomeActivity) {
    val questionDialog = Dialog(activity)
    questionDialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    questionDialog.setContentView(R.layout.package_question_dialog)
    // The OK button only dismisses the dialog and starts nothing.
    questionDialog.findViewById<Button>(R.id.okButton).setOnClickListener { questionDialog.dismiss() }
    val rvQuestion = questionDialog.findViewById<RecyclerView>(R.id.rvQuestionPackage)
    rvQuestion.adapter = QuestionPackageAdapter {
        questionDialog.dismiss()
        val intent = Intent(activity, TestActivity::class.java)
        intent.putExtra("intentData", IntentData(1, it, "Test IQ"))
        activity.startActivity(intent)
    }
    rvQuestion.layoutManager = LinearLayoutManager(activity)

    questionDialog.show()
}
