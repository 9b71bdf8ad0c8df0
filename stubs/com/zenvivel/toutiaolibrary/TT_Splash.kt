// Stand-in for the maker's TT splash ad: a placeholder shown for five seconds.
package com.zenvivel.toutiaolibrary

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

class TT_Splash {
    interface TTSplashListener {
        fun onShow()
        fun onClick()
        fun onDismiss()
        fun onError(code: Int, message: String)
    }

    fun loadSplash(context: Context, container: ViewGroup, posid: String?, listener: TTSplashListener) {
        TTManagerHolder.handler.post {
            if (TTManagerHolder.noFill(posid)) {
                listener.onError(20001, "no ad")
                return@post
            }
            val ad = TextView(context).apply {
                text = "广告 · 开屏 (TT)"
                textSize = 24f
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                setBackgroundColor(Color.rgb(180, 30, 60))
                setOnClickListener { listener.onClick() }
            }
            container.addView(ad, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            listener.onShow()
            TTManagerHolder.handler.postDelayed({
                container.removeView(ad)
                listener.onDismiss()
            }, 5000)
        }
    }
}
