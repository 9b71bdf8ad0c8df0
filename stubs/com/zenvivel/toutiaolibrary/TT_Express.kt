// Stand-in for the maker's TT native express (feed) ad: a placeholder box put in the container.
package com.zenvivel.toutiaolibrary

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import api.express.Express_API_TT

class TT_Express {
    fun LoadTTExpress(
        activity: Activity, posid: String, width: Int, height: Int, autoHeight: Boolean, isHuawei: Boolean,
        container: ViewGroup, listener: Express_API_TT.TTExpressListener
    ) {
        TTManagerHolder.handler.post {
            if (TTManagerHolder.noFill(posid)) {
                listener.onError(20001, "no ad")
                return@post
            }
            listener.onLoad(1)
            val ad = TextView(activity).apply {
                text = "广告 · 信息流 (TT)"
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                setBackgroundColor(Color.rgb(200, 90, 20))
                setOnClickListener { listener.onObClicked(0) }
            }
            container.removeAllViews()
            container.addView(ad, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (activity.resources.displayMetrics.density * 120).toInt()))
            listener.onRenderSuccess()
            listener.onObShow(0)
        }
    }
}
