/*
 * Launches FullVideoActivity when the app returns to the foreground after being away longer than a
 * configured interval. onStop records the time. Every onStart after the first runs check(), which
 * compares the time away with the interval. check() also skips the launch for the activity names
 * in limitName and while an ad screen already exists. onResume and onPause copy the foreground
 * state into App.isShowFull.
 */
package com.cytedex.express

import android.content.Intent
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.zenvivel.switchmodel.SMHolder
import com.bratalia.decision.ADVConstant

class ProcessLifecycleObserver(val application: App) : DefaultLifecycleObserver {
    /**
     * Time in milliseconds of the last onStop; it stays 0 until the first stop.
     */
    private var lastTime: Long = 0
    private var limitTime = 1
    /**
     * Must be set by other code; if it is null or empty, check() never launches an ad.
     */
    var nowShowActivityName: String? = null
    var limitName = arrayOf("SplashActivity")

    /**
     * Skips the first onStart, so a cold launch never triggers an ad.
     */
    private var isOnCreate = true

    override fun onCreate(owner: LifecycleOwner) {
        Log.e("AppObserver","onCreate")
    }

    override fun onStart(owner: LifecycleOwner) {
        if (isOnCreate) {
            isOnCreate = false
        } else {
            check()
        }
        Log.e("AppObserver","onStart")
    }


    override fun onResume(owner: LifecycleOwner) {
        App.isShowFull = true
        Log.e("AppObserver","onResume")
    }

    override fun onPause(owner: LifecycleOwner) {
        App.isShowFull = false
        Log.e("AppObserver","onPause")
    }

    override fun onStop(owner: LifecycleOwner) {
        Log.e("AppObserver","onStop")
        this.lastTime = System.currentTimeMillis()
    }


    private fun check() {
        try {
            if (!ADVConstant.getFullVideoOpen(application))
                return

            limitTime = SMHolder.getInstance().hot.getHotIntervalTime(
                application,
                ADVConstant.FULLVIDEO_MORE_ADV_TYPE
            )
            val awayTime = System.currentTimeMillis() - lastTime
            // Worked example: with limitTime 30, being away 45,200 ms gives 45 > 30 and the ad
            // launches, while 30,999 ms gives 30 and it does not. A limitTime of 0 or less
            // disables the launch.
            if (awayTime / 1000 > limitTime && limitTime > 0) {
                nowShowActivityName?.let {
                    if (it.isEmpty()) return
                    // Compare only the simple class name of the activity in front
                    val parts = it.split(".")
                    // For example, "com.cytedex.express.SplashActivity" becomes "SplashActivity",
                    // and a name with no dot is kept whole.
                    val name = if (parts.isNullOrEmpty()) null
                    else if (parts.size > 1) parts[parts.size - 1] else parts[0]
                    if (name != null && !limitName.contains(name)) {
                        if (App.isFullVideoIng) return
                        val intent = Intent(application, FullVideoActivity::class.java)
                        // Android requires NEW_TASK here because the activity is started from the
                        // application context, not from an activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        application.startActivity(intent)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Any exception from the checks is printed and swallowed, so onStart still completes.
            e.printStackTrace()
        }
    }
}
