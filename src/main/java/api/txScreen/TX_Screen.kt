/*
 * Loads an interstitial ad for a placement id and shows it as soon as it arrives, passing the SDK
 * callbacks on to an optional ScreenListener. showHalfScreen builds the ad with an anonymous
 * listener, stores it in gdtHalf and then calls loadAD. On receipt, the listener reaches back
 * through gdtHalf to show the ad, so the field must be assigned before loading starts.
 */
package api.txScreen

import android.app.Activity
import android.util.Log

import api.txSplash.Screen_API_TX

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

class TX_Screen:Screen_API_TX() {
    override fun showFullScreen(act: Activity, adposid: String, listener: ScreenListener?) {

    }

    /**
     * Overwritten on each showHalfScreen call, so the callbacks only ever show the latest ad.
     */
    var gdtHalf: UnifiedInterstitialAD? = null

    override fun showHalfScreen(act: Activity, posId: String, screenListener: ScreenListener?) {
        gdtHalf = UnifiedInterstitialAD(act, posId, object : UnifiedInterstitialADListener {
            override fun onNoAD(error: AdError?) {
                Log.e("HalfVideoError", error?.errorMsg + "--" + error?.errorCode)
                // With a null error, the message passed on is null and the code becomes the string
                // "null".
                screenListener?.onNoAD(error?.errorMsg, error?.errorCode.toString())
            }

            override fun onADReceive() {
                gdtHalf?.show()
                screenListener?.onADReceive()
            }

            override fun onADExposure() {

            }

            override fun onVideoCached() {

            }

            override fun onADClicked() {
                screenListener?.onADClicked()
            }

            override fun onADClosed() {
                screenListener?.onADClosed()
            }

            override fun onRenderSuccess() {
                screenListener?.onRenderSuccess()
            }

            override fun onRenderFail() {
                screenListener?.onRenderFail()
            }

            override fun onADOpened() {
                screenListener?.onADOpened()
            }

            override fun onADLeftApplication() {
            }
        })
        gdtHalf?.loadAD()
    }
}
