/*
 * Loads a full-screen video ad for a given position and hands it to the caller's AdShowCallback
 * once it is cached. Showing the ad is left to the caller. The page string picks which analytics
 * event is posted for show, click, skip and load failure. Only the exact names
 * "CountDownActivity", "TimeActivity" and "MainActivity" map to events; any other page posts none.
 * Close and completion are ignored.
 */
package com.cytedex.express

import android.app.Activity
import android.util.Log

import api.fullvideo.FullVideo_API_TT

import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.umlibrary.UMPostUtils

object InteractionADUtils {
    private var tt: TT_FullVideo? = null

    /**
     * cxt is used both to load the ad and to post every event, so the listener keeps a reference
     * to it for as long as the listener lives.
     */
    fun showHalfInteraction(cxt: Activity, page: String, posid: String, callback: AdShowCallback) {
        // tt holds the newest ad; each load's callback passes its own ad.
        val ad = TT_FullVideo()
        tt = ad
        ad.LoadTTFullVideo(cxt, posid, 1, object : FullVideo_API_TT.TTFullVideoListener {
            override fun onObShow() {
                // Matching is exact and case-sensitive: page "TimeActivity" posts
                // "timer_halfscreen_chaping_show", while "timeactivity" posts nothing.
                when (page) {
                    "CountDownActivity" -> UMPostUtils.onEvent(
                        cxt,
                        "countdown_halfscreen_chaping_show"
                    )
                    "TimeActivity" -> UMPostUtils.onEvent(
                        cxt,
                        "timer_halfscreen_chaping_show"
                    )
                    "MainActivity" -> UMPostUtils.onEvent(
                        cxt,
                        "main_chaping_show"
                    )
                }
            }

            override fun onObVideoBarClick() {
                when (page) {
                    "CountDownActivity" -> UMPostUtils.onEvent(
                        cxt,
                        "countdown_halfscreen_chaping_click"
                    )
                    "TimeActivity" -> UMPostUtils.onEvent(
                        cxt,
                        "timer_halfscreen_chaping_click"
                    )
                    "MainActivity" -> UMPostUtils.onEvent(
                        cxt,
                        "main_chaping_click"
                    )
                }
            }

            // Closing needs no action here; whatever follows the ad is up to the caller.
            override fun onObClose() {}
            override fun onSkippedVideo() {
                when (page) {
                    "CountDownActivity" -> UMPostUtils.onEvent(
                        cxt,
                        "countdown_halfscreen_chaping_skip"
                    )
                    "TimeActivity" -> UMPostUtils.onEvent(
                        cxt,
                        "timer_halfscreen_chaping_skip"
                    )
                    "MainActivity" -> UMPostUtils.onEvent(
                        cxt,
                        "main_chaping_skip"
                    )
                }
            }

            override fun onFullScreenVideoCachedReady() {
                // The caller receives the cached ad and must show it; nothing appears on screen
                // without that step.
                callback.show(ad)
            }

            override fun onVideoComplete() {}
            override fun onError(code: Int, message: String) {
                when (page) {
                    "CountDownActivity" -> UMPostUtils.onEvent(
                        cxt,
                        "countdown_halfscreen_chaping_pullfailed"
                    )
                    "TimeActivity" -> UMPostUtils.onEvent(
                        cxt,
                        "timer_halfscreen_chaping_pullfailed"
                    )
                    "MainActivity" -> UMPostUtils.onEvent(
                        cxt,
                        "main_chaping_pullfailed"
                    )
                }
                // The error is logged for every page, even those with no event. The callback is
                // never called on failure, so the caller gets no signal that the load failed.
                Log.e("FullVideoError", message + "--" + code)
            }
        })
    }
}
