package selleria.common

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * One interstitial for the app. It exists from the start, so it can be asked whether it is loaded
 * even when init never ran; only init gives it its unit id and loads it.
 */
object Admob {
    private var AD_UNIT_ID = "AD_UNIT_ID_PLACEHOLDER"

    val mInterstitialAd = InterstitialAd(App.context)
    private var onComplete: () -> Unit = {}

    /**
     * When the ad closes, the completion runs and the next ad loads.
     */
    fun init() {
        mInterstitialAd.setAdUnitId(AD_UNIT_ID)
        mInterstitialAd.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                onComplete()
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        })
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    fun setOnComplete(callback: () -> Unit) {
        onComplete = callback
    }
}
