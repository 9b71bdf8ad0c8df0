// Stand-in for the maker's TT full-screen video ad: a placeholder that "plays" for five seconds.
package com.zenvivel.toutiaolibrary

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import api.fullvideo.FullVideo_API_TT

class TT_FullVideo {
    private var listener: FullVideo_API_TT.TTFullVideoListener? = null

    fun LoadTTFullVideo(activity: Activity, posid: String, orientation: Int, listener: FullVideo_API_TT.TTFullVideoListener) {
        this.listener = listener
        TTManagerHolder.handler.post {
            if (TTManagerHolder.noFill(posid)) listener.onError(20001, "no ad")
            else listener.onFullScreenVideoCachedReady()
        }
    }

    fun show(activity: Activity) {
        val l = listener ?: return
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val video = TextView(activity).apply {
            text = "广告 · 视频 (TT)"
            textSize = 24f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            setOnClickListener { l.onObVideoBarClick() }
        }
        val close = TextView(activity).apply {
            text = "跳过"
            setTextColor(Color.WHITE)
            setPadding(40, 40, 40, 40)
            setOnClickListener {
                l.onSkippedVideo()
                dialog.dismiss()
            }
        }
        dialog.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.rgb(120, 40, 160))
            addView(close)
            addView(video, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        })
        dialog.setOnDismissListener { l.onObClose() }
        dialog.show()
        l.onObShow()
        TTManagerHolder.handler.postDelayed({
            if (dialog.isShowing) {
                l.onVideoComplete()
                dialog.dismiss()
            }
        }, 5000)
    }
}
