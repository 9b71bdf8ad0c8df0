/*
 * Shows one full-screen video ad and then closes itself. onCreate opens a loading dialog, picks an
 * ad position by the install channel and asks TT_FullVideo to load it. The ad is shown only if it
 * finishes caching while the activity is resumed, which onResume and onPause track in
 * isActivityShow. Close, error and caching-while-hidden all end in finish(). App.isFullVideoIng is
 * raised in onCreate and cleared in onDestroy, so other code can tell that this screen exists.
 */
package com.cytedex.express

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import api.fullvideo.FullVideo_API_TT

import com.zenvivel.dtcommon.utils.ChannelMgr
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.umlibrary.UMPostUtils
import com.cytedex.express.dialog.LoadingDialog

class FullVideoActivity : AppCompatActivity() {
    /**
     * True only between onResume and onPause; the cached-ready callback reads it to decide whether
     * to show or quit.
     */
    private var isActivityShow: Boolean = false
    private var tt: TT_FullVideo? = null
    var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this@FullVideoActivity, "视频正在加载中,请稍等...")
        loadingDialog!!.show()
        val umengChannel = ChannelMgr.getUmengChannel(this@FullVideoActivity)
        // Any channel name containing "huawei" gets the first position id; every other channel
        // gets the second.
        if (umengChannel.contains("huawei")) {
            showInteraction("YOUR_HUAWEI_FULL_VIDEO_POSID")
        } else {
            showInteraction("YOUR_FULL_VIDEO_POSID")
        }
        // Stays true until onDestroy, so the process observer will not launch a second copy while
        // this one is alive.
        App.isFullVideoIng = true
    }

    private fun showInteraction(posid: String) {
        tt = TT_FullVideo()
        tt!!.LoadTTFullVideo(this, posid, 1, object : FullVideo_API_TT.TTFullVideoListener {
            override fun onObShow() {
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_show")
            }

            override fun onObClose() {
                finish()
            }

            override fun onObVideoBarClick() {
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_click")
            }

            override fun onSkippedVideo() {
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_skip")
            }

            override fun onFullScreenVideoCachedReady() {
                // If caching ends after the user has left this screen, the ad is dropped and the
                // activity closes rather than showing later.
                if (isActivityShow) {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    tt?.show(this@FullVideoActivity)
                } else {
                    tt = null
                    finish()
                }
            }

            override fun onError(code: Int, message: String) {
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
                // The dialog is dismissed before logging so a failed load never leaves the spinner
                // on screen.
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_pullfailed")
                Log.e("FullVideoError", message + "--" + code)
                finish()
            }

            override fun onVideoComplete() {}
        })
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
        this.isActivityShow = true
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
        this.isActivityShow = false
    }


    /**
     * Every exit path calls finish(), so overridePendingTransition(0, 0) after super.finish()
     * removes the closing animation for all of them.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog may still be showing if the activity dies before any ad callback has
        // dismissed it.
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        App.isFullVideoIng = false
    }
}
