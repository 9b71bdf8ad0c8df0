package com.zenvivel.switchmodel.splash

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import api.splash.Splash_API_TX
import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.toutiaolibrary.TT_Splash

/**
 * The splash: the app's logo alone for the count-down, or the ad networks tried in order until
 * one shows.
 */
class SMSplash {
    private var builder: SplashViewBuilder? = null
    private val handler = Handler(Looper.getMainLooper())

    fun createSplashView(builder: SplashViewBuilder) {
        this.builder = builder
        val group = builder.container ?: return
        val app = builder.activity.applicationInfo
        group.removeAllViews()
        group.addView(TextView(builder.activity).apply {
            text = app.loadLabel(builder.activity.packageManager)
            textSize = 28f
            gravity = Gravity.CENTER
            setCompoundDrawablesWithIntrinsicBounds(0, app.icon, 0, 0)
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    fun showSplashView() {
        val b = builder ?: return
        if (b.logoOnly) {
            handler.postDelayed({ b.callback?.onSuccess() }, b.countDown * 1000L)
        } else {
            show(b, b.order ?: emptyArray(), 0)
        }
    }

    private fun show(b: SplashViewBuilder, order: Array<SMADVTypeEnum>, index: Int) {
        val callBack = b.callback
        val group = b.container
        if (index >= order.size || group == null) {
            callBack?.onFailed()
            return
        }
        val next = { show(b, order, index + 1) }
        when (order[index]) {
            SMADVTypeEnum.TX -> {
                val tx = Splash_API_TX.create() ?: return next()
                tx.loadSplashTx(group, b.txPosId, object : Splash_API_TX.TXSplashListener {
                    override fun onLoaded() {}
                    override fun onPresent() { callBack?.onShow() }
                    override fun onClick() { callBack?.onClick() }
                    override fun onDismissed() { callBack?.onSuccess() }
                    override fun onFailed(code: String?, msg: String?) { next() }
                })
            }
            SMADVTypeEnum.TT -> TT_Splash().loadSplash(b.activity, group, b.ttPosId, object : TT_Splash.TTSplashListener {
                override fun onShow() { callBack?.onShow() }
                override fun onClick() { callBack?.onClick() }
                override fun onDismiss() { callBack?.onSuccess() }
                override fun onError(code: Int, message: String) { next() }
            })
        }
    }
}
