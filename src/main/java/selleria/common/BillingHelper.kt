/*
 * Buys and restores the single in-app product that removes the ads. Both paths first go through
 * connect, which opens the billing connection on demand. A launched purchase reports back later
 * through onPurchasesUpdated, so the callback waits in onPurchase until then. A restore answers
 * within its own connect block. Either way, purchased() sets UserData.isPurchase and runs the
 * callback only when the list holds REMOVE_ADS_SKU.
 */
package selleria.common

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Buys and restores the one in-app product that removes the ads. When it is bought or found owned,
 * UserData.isPurchase is set and the callback runs.
 */
object BillingHelper : PurchasesUpdatedListener {
    private var REMOVE_ADS_SKU = "REMOVE_ADS_SKU_PLACEHOLDER"

    /**
     * Built once, on first use of the object, from App.context, so App.onCreate must have run by
     * then; registering this object as listener is what routes launched purchases to
     * onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(App.context).setListener(this).build()
    private var onPurchase: () -> Unit = {}

    /**
     * Runs onReady at once on a ready client; otherwise only after setup answers OK, so a failed
     * setup or a later disconnect drops the request with no callback.
     */
    private fun connect(onReady: () -> Unit) {
        if (billingClient.isReady) {
            onReady()
            return
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                if (responseCode == BillingClient.BillingResponse.OK) onReady()
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    fun launchBillingFlow(activity: Activity, callback: () -> Unit) {
        // Kept before the flow starts because the outcome arrives later in onPurchasesUpdated, not
        // from launchBillingFlow.
        onPurchase = callback
        connect {
            val params = BillingFlowParams.newBuilder()
                    .setSku(REMOVE_ADS_SKU)
                    .setType(BillingClient.SkuType.INAPP)
                    .build()
            billingClient.launchBillingFlow(activity, params)
        }
    }

    fun restorePurchase(callback: () -> Unit) {
        connect {
            val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            if (result.responseCode == BillingClient.BillingResponse.OK) {
                purchased(result.purchasesList, callback)
            }
        }
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            purchased(purchases, onPurchase)
        }
    }

    private fun purchased(purchases: List<Purchase>?, callback: () -> Unit) {
        // A null list counts as empty; an OK answer without the matching sku leaves isPurchase
        // unchanged and skips the callback.
        if (purchases.orEmpty().any { it.sku == REMOVE_ADS_SKU }) {
            UserData.isPurchase = true
            callback()
        }
    }
}
