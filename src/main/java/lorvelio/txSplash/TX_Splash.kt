/*
 * Loads a splash ad into the given view and forwards its load, show, click, dismiss and failure
 * callbacks to a TXSplashListener. When the SDK asks to confirm an app download, a confirmation
 * dialog is shown instead.
 */
package lorvelio.txSplash

import android.view.ViewGroup
import api.splash.Splash_API_TX
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import lorvelio.download.DownloadApkConfirmDialog
import lorvelio.download.DownloadConfirmHelper

class TX_Splash : Splash_API_TX() {

    override fun loadSplashTx(view: ViewGroup, adposid: String, listener: TXSplashListener) {
        val ad = SplashAD(view.context, adposid, object : SplashADListener {
            override fun onADLoaded(remainingTime: Long) {
                listener.onLoaded()
            }

            override fun onADDismissed() {
                listener.onDismissed()

            }

            override fun onADPresent() {
                listener.onPresent()
            }

            override fun onNoAD(adError: AdError?) {
                // With a null adError the code is passed as the string "null" and the message as
                // null.
                listener.onFailed(adError?.errorCode.toString(), adError?.errorMsg)
            }

            // Ticks and exposure are ignored, so the listener gets no countdown or impression
            // events.
            override fun onADTick(remainingTime: Long) {

            }

            override fun onADClicked() {
                listener.onClick()
            }

            override fun onADExposure() {

            }

        }, 5000) //设置拉取广告超时时间


        // The info URL is converted by DownloadConfirmHelper before the dialog gets it, and the
        // SDK's back callback is handed through unchanged.
        ad.setDownloadConfirmListener { activity, scenes, infoUrl, back ->
            val dialog = DownloadApkConfirmDialog(
                activity,
                DownloadConfirmHelper.getApkJsonInfoUrl(infoUrl),
                back,
                object : DownloadApkConfirmDialog.TXDownloadConfirmCallBack {
                    // Confirm and cancel both report a dismissal, so the listener cannot tell
                    // which the user chose.
                    override fun onConfirm() {
                        listener.onDismissed()
                    }

                    override fun onCancel() {
                        listener.onDismissed()
                    }
                }
            )

            // Kotlin binds the infix and tighter than !=, so this tests whether bit 256 of
            // scenes is set, and only then adds the install tip.
            if (scenes and 256 != 0) {
                dialog.setInstallTip()
            }
            dialog.show()
        }

        // The ad is fetched and then shown straight into the given view.
        ad.fetchFullScreenAndShowIn(view)
    }
}
