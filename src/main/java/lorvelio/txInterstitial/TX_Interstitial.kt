/*
 * Wraps a unified interstitial ad. loadTxInteraction releases any earlier ad, creates a new one
 * bound to the activity and requests it in either full-screen or standard form, passing selected
 * SDK events on to a TXInteractionListener. The host then shows the ad with onShow or
 * onShowFullScreenAD, matching the form that was loaded, and releases it with onDestroy. All three
 * act on the single iad field and do nothing before a load.
 */
package lorvelio.txInterstitial

import android.app.Activity
import api.Interaction.Interaction_API_TX
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

class TX_Interstitial : Interaction_API_TX() {
    private var iad: UnifiedInterstitialAD? = null
    /**
     * 加载插屏
     */
    override fun loadTxInteraction(
        activity: Activity,
        adposid: String,
        isFull: Boolean,
        listener: TXInteractionListener
    ) {
        // Releases the ad from an earlier call before iad is reassigned to the new instance.
        onDestroy()
        iad = UnifiedInterstitialAD(activity, adposid, object : UnifiedInterstitialADListener {
            override fun onRenderSuccess() {
                // The host's onShow is triggered by render success, not by the ad actually being
                // displayed.
                listener.onShow()
            }

            override fun onRenderFail() {
            }

            override fun onADExposure() {
            }

            override fun onADClicked() {
                listener.onClicked()
            }

            override fun onADClosed() {
                listener.onClosed()
            }

            override fun onADLeftApplication() {
            }

            override fun onNoAD(error: AdError?) {
                listener.onError(error!!.errorCode, error.errorMsg)
            }

            override fun onADReceive() {
                // The host is told the ad is ready as soon as it is received, not when
                // onVideoCached fires.
                listener.onFullScreenVideoCachedReady()
            }

            override fun onVideoCached() {
            }

            override fun onADOpened() {
            }
        })
        iad?.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(0).build()
        )
        // isFull picks the request type; afterwards the host must call the show method that
        // matches it.
        if (isFull){
            iad?.loadFullScreenAD();
        }else{
            iad?.loadAD()
        }
    }
    /**
     * 展示插屏
     */
    override fun onShow() {
        iad?.show()
    }

    override fun onShowFullScreenAD(activity: Activity) {
        iad?.showFullScreenAD(activity)
    }
    override fun onDestroy() {
        iad?.destroy()
    }

}
