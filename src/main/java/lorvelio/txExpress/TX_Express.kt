/*
 * Loads one native express ad into a container supplied by the host and passes the ad's lifecycle
 * events on to a LoadExpressCallBack. loadExpress builds a NativeExpressAD whose listener does the
 * work when the ad arrives: it destroys the view held from the previous load, swaps the
 * container's contents for the new view, reports onLoaded and then starts rendering. Render
 * success or failure comes back later through the same listener. The current view is kept in
 * nativeExpressView so expressViewDestroy can release it, and video-pattern ads get mediaListener
 * attached before their video is preloaded.
 */
package lorvelio.txExpress

import android.content.Context
import android.view.ViewGroup
import api.express.Express_API_TX
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.util.AdError

class TX_Express : Express_API_TX() {
    /**
     * Holds the loader from the most recent loadExpress call; each call replaces it with a new
     * instance.
     */
    private var nativeExpress: NativeExpressAD? = null
    /**
     * The ad view currently placed in the container, or null before the first load completes;
     * expressViewDestroy acts on this field.
     */
    private var nativeExpressView: NativeExpressADView? = null

    override fun loadExpress(
        context: Context,
        container:ViewGroup,
        NativePosID: String,
        callBack: LoadExpressCallBack
    ) {
       // The requested size makes the ad fill the container's width and take whatever height its
       // content needs.
       nativeExpress =  NativeExpressAD(context,
            ADSize(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
           ,NativePosID, object : NativeExpressAD.NativeExpressADListener {
                override fun onADLoaded(adList: MutableList<NativeExpressADView>?) {
                    // Destroys the previous view before the field is overwritten, because after
                    // that nothing refers to it for cleanup.
                    expressViewDestroy()
                    // Only the first entry of the loaded list is used.
                    nativeExpressView = adList?.get(0)
                    // pattern type 2 is a video ad
                    if (nativeExpressView?.boundData?.adPatternType == 2) {
                        nativeExpressView?.setMediaListener(mediaListener)
                        nativeExpressView?.preloadVideo()
                    }
                    // Clearing first keeps exactly one ad view in the container, even when
                    // loadExpress is called repeatedly with the same container.
                    container.removeAllViews()
                    container.addView(nativeExpressView)
                    // onLoaded fires before render(), so the host hears of the load while the view
                    // is still unrendered; onRenderSuccess or onRenderFail arrives afterwards as
                    // the result of render().
                    callBack.onLoaded()
                    nativeExpressView?.render()
                }

                override fun onRenderFail(adView: NativeExpressADView?) {
                    callBack.onRenderFail()
                }

                override fun onADExposure(adView: NativeExpressADView?) {
                    callBack.onExposure()
                }

                override fun onADClosed(adView: NativeExpressADView?) {
                    callBack.onClosed()
                }

                override fun onADLeftApplication(adView: NativeExpressADView?) {
                    callBack.onLeftApplication()
                }

                override fun onNoAD(error: AdError?) {
                    callBack.onNo(error!!.errorCode,error.errorMsg)
                }

                override fun onADClicked(adView: NativeExpressADView?) {
                    callBack.onClicked()
                }

                override fun onRenderSuccess(adView: NativeExpressADView?) {
                    callBack.onRenderSuccess()
                }

            })
           // The video settings are applied after construction but before loadAD, so they are in
           // place for the request made below.
           nativeExpress!!.setVideoOption(
                VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true).build()
            )
           nativeExpress?.setMaxVideoDuration(30)
           nativeExpress?.loadAD(1)
    }

    /**
     * Does nothing when no view has loaded yet.
     */
    override fun expressViewDestroy() {
        nativeExpressView?.destroy()
    }

    private val mediaListener = object : NativeExpressMediaListener {
        override fun onVideoError(nativeExpressADView: NativeExpressADView, adError: AdError) {
        }

        override fun onVideoInit(nativeExpressADView: NativeExpressADView) {
        }

        override fun onVideoLoading(nativeExpressADView: NativeExpressADView) {
        }

        override fun onVideoPause(nativeExpressADView: NativeExpressADView) {
        }

        override fun onVideoPageOpen(nativeExpressADView: NativeExpressADView) {
        }

        override fun onVideoReady(nativeExpressADView: NativeExpressADView, l: Long) {
        }

        override fun onVideoStart(nativeExpressADView: NativeExpressADView) {
        }

        override fun onVideoComplete(nativeExpressADView: NativeExpressADView) {
        }

        override fun onVideoCached(nativeExpressADView: NativeExpressADView?) {
        }

        override fun onVideoPageClose(nativeExpressADView: NativeExpressADView) {
        }
    }
}
