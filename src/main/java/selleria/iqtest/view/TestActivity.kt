/*
 * Runs one test screen: the current question is shown in a RecyclerView, and taps and swipes are
 * passed to TestViewModel, whose changeNotifier emissions are drawn by changeObserver. IntentData
 * from the launching intent picks the mode. Type 0 gets a Check button and no timer; any other
 * type gets a Submit button and a countdown that submits the result when it ends. The result and
 * confirmation dialogs are extension functions that read the view model's counters and question
 * list. Back presses may first show an Admob interstitial, and the actual navigation then runs in
 * onBack.
 */
package selleria.iqtest.view

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import selleria.common.Admob
import selleria.common.OnSwipeTouchListener
import selleria.common.Utility
import selleria.iqtest.R
import selleria.iqtest.adapter.TestAdapter
import selleria.iqtest.adapter.TestResultAdapter
import selleria.iqtest.model.IntentData
import selleria.iqtest.model.Question
import selleria.iqtest.model.TestActivityData
import selleria.iqtest.viewmodel.TestViewModel

class TestActivity : AppCompatActivity(), View.OnClickListener {
    val LOG_TAG = "SelleRia\u00A0-\u00A0TestActivity"

    /**
     * Lazy, so the view model is first fetched after onCreate has started, and it stays tied to
     * this activity through ViewModelProviders.
     */
    val mViewModel: TestViewModel by lazy { ViewModelProviders.of(this).get(TestViewModel::class.java) }
    lateinit var mAdapter: TestAdapter
    lateinit var intentData: IntentData
    lateinit var rvQuestion: RecyclerView
    /**
     * Assigned only in the timed branch of onCreate, so every use outside that branch must be
     * reached only when intentData.type is not 0.
     */
    lateinit var mTimer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_test)

        rvQuestion = findViewById(R.id.rvQuestion)
        mAdapter = TestAdapter(Question(1, "", "", arrayOf(""), "", 0, -1, false))
        rvQuestion.adapter = mAdapter
        rvQuestion.layoutManager = LinearLayoutManager(this)

        findViewById<View>(R.id.backButton).setOnClickListener(this)
        findViewById<View>(R.id.nextButton).setOnClickListener(this)
        findViewById<View>(R.id.checkButton).setOnClickListener(this)
        findViewById<View>(R.id.numberButton).setOnClickListener(this)

        intentData = intent.getParcelableExtra("intentData")

        // The observer is bound to this activity's lifecycle, so emissions are drawn only while
        // the screen is started, and it is removed on destroy.
        mViewModel.changeNotifier.observe(this, changeObserver)

        // The same type check reappears in checkButton and onBack, so the three must stay in
        // agreement.
        if (intentData.type == 0) {
            mViewModel.initTestViewModel(intentData.title)
            findViewById<Button>(R.id.checkButton).text = "Check"
            findViewById<TextView>(R.id.textViewTimer).visibility = View.GONE
        } else {
            // packageID serves both as the key handed to the view model and as the index into the
            // duration table below.
            mViewModel.initTestViewModel(intentData.packageID)
            findViewById<Button>(R.id.checkButton).text = "Submit"
            findViewById<TextView>(R.id.textViewTimer).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timer_black_24dp, 0, 0, 0)
            // Durations in milliseconds, indexed by packageID, which must lie in 0..4; for
            // example, packageID 2 gives 2400000 ms, which ticks once a second from 40:00.
            val time: Array<Long> = arrayOf(1200000, 1800000, 2400000, 3600000, 4800000)
            mTimer = object:CountDownTimer(time[intentData.packageID], 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.textViewTimer).text = Utility.timeString(millisUntilFinished)
                }
                // Disabling the Submit button after auto-submission means the result cannot be
                // submitted a second time through the confirmation dialog.
                override fun onFinish() {
                    findViewById<TextView>(R.id.textViewTimer).text = Utility.timeString(0L)
                    mViewModel.submitResult()
                    showResultPopup()
                    findViewById<Button>(R.id.checkButton).isEnabled = false
                }
            }.start()
        }
        findViewById<TextView>(R.id.title).text = intentData.title

        // Swipes are wired to both the root and the list, because each listener only receives
        // touches sent to its own view.
        initSwipe()
        initSwipeRecycle()
    }

    // The countdown ends with the screen, so a left or recreated test leaves no timer behind.
    override fun onDestroy() {
        super.onDestroy()
        if (::mTimer.isInitialized) mTimer.cancel()
    }

    /**
     * A left swipe moves forward and a right swipe moves back, the same as the Next and Back
     * buttons.
     */
    private fun initSwipe() {
        findViewById<View>(R.id.testActivity).
                setOnTouchListener(object : OnSwipeTouchListener(this@TestActivity){
                    override fun onSwipeLeft() {
                        super.onSwipeLeft()
                        Log.d(LOG_TAG, "onSwipeLeft")
                        mViewModel.onClickNext()
                    }
                    override fun onSwipeRight() {
                        super.onSwipeRight()
                        Log.d(LOG_TAG, "onSwipeRight")
                        mViewModel.onClickBack()
                    }
                })
    }
    private fun initSwipeRecycle() {
        rvQuestion.setOnTouchListener(object : OnSwipeTouchListener(this@TestActivity){
                    override fun onSwipeLeft() {
                        super.onSwipeLeft()
                        Log.d(LOG_TAG, "onSwipeLeft")
                        mViewModel.onClickNext()
                    }
                    override fun onSwipeRight() {
                        super.onSwipeRight()
                        Log.d(LOG_TAG, "onSwipeRight")
                        mViewModel.onClickBack()
                    }
                })
    }

    /**
     * The buttons are routed by view id, and clicks from any other view are ignored.
     */
    override fun onClick(v: View?) {
        println("onClick + $v?.id")
        when (v?.id) {
            R.id.backButton -> {
                mViewModel.onClickBack()
            }
            R.id.nextButton -> {
                mViewModel.onClickNext()
            }
            R.id.checkButton -> {
                checkButton()
            }
            R.id.numberButton -> {
                showResultPopup()
            }
        }
    }

    /**
     * In the untimed mode each answer is checked at once; in the timed mode a confirmation dialog
     * with message 0 appears before the whole result is submitted.
     */
    private fun checkButton() {
        if (intentData.type == 0) {
            mViewModel.onClickCheck()
        } else {
            showNotifyDialog(0)
        }
    }

    /**
     * When an interstitial is ready, leaving is deferred until Admob reports completion, so onBack
     * runs after the ad rather than alongside it.
     */
    override fun onBackPressed() {
        if (Admob.mInterstitialAd.isLoaded()) {
            Log.d(LOG_TAG, "The interstitial loaded.")
            Admob.mInterstitialAd.show()
            Admob.setOnComplete { onBack() }
        } else {
            Log.d(LOG_TAG, "The interstitial wasn't loaded yet.")
            onBack()
        }
    }
    private fun onBack() {
        // Only the first question's isAnswer flag is read, and mQuestions must not be empty. Only
        // type 1 asks for confirmation before leaving an unanswered test; every other case leaves
        // directly.
        if (!mViewModel.mQuestions[0].isAnswer) {
            if (intentData.type == 1) {
                showNotifyDialog(1)
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Each emission must be non-null. It swaps the adapter's question, scrolls to the top and
     * refreshes the number label and the enabled state of Back and Next.
     */
    private val changeObserver = Observer<TestActivityData>{ data ->
        println("changeObserver + $data")
        mAdapter.mQuestion = data!!.question
        mAdapter.notifyDataSetChanged()
        rvQuestion.scrollToPosition(0)
        findViewById<Button>(R.id.numberButton).text = data.questionID
        findViewById<View>(R.id.backButton).isEnabled = data.isBackButton
        findViewById<View>(R.id.nextButton).isEnabled = data.isNextButton
    }
}

/**
 * Each of the four counters hides its row when it is zero and otherwise shows its count. For
 * example, cNumber 7 with wNumber 0 shows the OK row with 7 and hides the NG row.
 */
fun TestActivity.showResultPopup() {
    val resultDialog = Dialog(this)
    resultDialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    resultDialog.setContentView(R.layout.test_result_dialog)
    resultDialog.findViewById<TextView>(R.id.textViewTitle).text = mViewModel.result
    if (mViewModel.cNumber == 0)
        resultDialog.findViewById<android.support.constraint.ConstraintLayout>(R.id.ctOK).visibility = View.GONE
    else
        resultDialog.findViewById<TextView>(R.id.textViewOK).text = mViewModel.cNumber.toString()

    if (mViewModel.wNumber == 0)
        resultDialog.findViewById<android.support.constraint.ConstraintLayout>(R.id.ctNG).visibility = View.GONE
    else
        resultDialog.findViewById<TextView>(R.id.textViewNG).text = mViewModel.wNumber.toString()

    if (mViewModel.aNumber == 0)
        resultDialog.findViewById<android.support.constraint.ConstraintLayout>(R.id.ctAnswer).visibility = View.GONE
    else
        resultDialog.findViewById<TextView>(R.id.textViewAnswer).text = mViewModel.aNumber.toString()

    if (mViewModel.naNumber == 0)
        resultDialog.findViewById<android.support.constraint.ConstraintLayout>(R.id.ctNA).visibility = View.GONE
    else
        resultDialog.findViewById<TextView>(R.id.textViewNA).text = mViewModel.naNumber.toString()

    // OK refreshes the question list, so marks from a submission just made appear on the current
    // question.
    resultDialog.findViewById<Button>(R.id.okButton).setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            resultDialog.dismiss()
            mAdapter.notifyDataSetChanged()
        }
    })
    val rvTestResult = resultDialog.findViewById<RecyclerView>(R.id.rvTestResult)
    // Tapping a row closes the dialog and jumps to the question id that TestResultAdapter passes
    // back, and the jump arrives through changeObserver.
    rvTestResult.adapter = TestResultAdapter(mViewModel.mQuestions, { id: Int ->
        resultDialog.dismiss()
        mViewModel.updateIndex(id)
    })
    rvTestResult.layoutManager = LinearLayoutManager(this)
    //now that the dialog is set up, it's time to show it
    resultDialog.show()
}

/**
 * The type value picks both the message and the Yes action: 0 confirms submission and 1 confirms
 * leaving, and any other value is out of range for rIDs.
 */
fun TestActivity.showNotifyDialog(type: Int) {
    val notifyDialog = Dialog(this)
    notifyDialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    notifyDialog.setContentView(R.layout.notify_dialog)
    val rIDs = arrayOf(R.string.str_notify_message1, R.string.str_notify_message2)
    notifyDialog.findViewById<TextView>(R.id.tvNotifyMessage).text = getString(rIDs[type])
    notifyDialog.findViewById<Button>(R.id.btYes).setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (type == 0) {
                // The timer exists here because type 0 is opened only by checkButton in the timed
                // mode. Cancelling it first stops onFinish from submitting and opening the result
                // a second time.
                mTimer.cancel()
                mViewModel.submitResult()
                notifyDialog.dismiss()
                showResultPopup()
                findViewById<Button>(R.id.checkButton).isEnabled = false
            } else{
                notifyDialog.dismiss()
                // Leaving through finish skips onBackPressed, so the interstitial check is not
                // repeated.
                finish()
            }
        }
    })
    notifyDialog.findViewById<Button>(R.id.btNo).setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            notifyDialog.dismiss()
        }
    })
    notifyDialog.show()
}
