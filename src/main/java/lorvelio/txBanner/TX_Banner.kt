/*
 * Shows a GDT unified banner ad inside a caller's container and forwards the SDK's ad events to a
 * Banner_API_TX callback. Each load clears the container and destroys any earlier banner before
 * creating a new one, so the banner field holds at most one live banner. The new banner spans the
 * full display width, with a height of that width divided by 6.4, and is loaded only after it has
 * been added to the container. bannerDestroy releases the current banner.
 */
package lorvelio.txBanner

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import api.banner.Banner_API_TX

import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError

class TX_Banner() : Banner_API_TX() {
    private var banner: UnifiedBannerView? = null
    override fun loadBanner(
        context: Activity,
        bannerContainer: ViewGroup,
        BannerID: String,
        refreshTime: Int,
        callBack: Banner_API_TX.LoadBannerCallBack
    ): View? {
        // Clearing the container and destroying the old banner first keeps repeated loads from
        // stacking views or keeping old banners alive.
        bannerContainer.removeAllViews()
        banner?.destroy()
        banner =
            UnifiedBannerView(context, BannerID, object : UnifiedBannerADListener {
                override fun onADExposure() {
                    callBack.onBannerExposure()
                }

                override fun onADClosed() {
                    callBack.onBannerClosed()
                }

                override fun onADLeftApplication() {
                    callBack.onBannerLeftApplication()
                }

                override fun onNoAD(adError: AdError?) {
                    // A null adError gives the code string "null" and a null message.
                    callBack.onNoBanner(adError?.errorCode.toString(), adError?.errorMsg)
                }

                override fun onADReceive() {
                    callBack.onBannerReceiv()
                }

                override fun onADClicked() {
                    callBack.onBannerClicked()
                }
            })
        banner!!.setRefresh(refreshTime)
        bannerContainer.addView(
            banner,
            getUnifiedBannerLayoutParams(
                context
            )
        )
        // Loading starts only after the view is in the container; the outcome arrives through the
        // listener above.
        banner!!.loadAD()
        return banner as UnifiedBannerView
    }

    private fun getUnifiedBannerLayoutParams(context: Context): FrameLayout.LayoutParams {
        val screenWidth: Int
        val display = Point()
        val wm = context.applicationContext.getSystemService(
            Context.WINDOW_SERVICE
        ) as WindowManager
        wm.defaultDisplay.getSize(display)

        screenWidth = display.x

        // Keeps a 6.4:1 ratio; for example, a 1080 px wide display gives 1080 / 6.4 = 168.75,
        // rounded to 169 px.
        return FrameLayout.LayoutParams(
            screenWidth,
            Math.round(screenWidth.toFloat() / 6.4f)
        )
    }

    /**
     * The field keeps the destroyed reference, and a later loadBanner calls destroy on it again
     * before replacing it.
     */
    override fun bannerDestroy() {
        banner?.destroy()
    }
}
