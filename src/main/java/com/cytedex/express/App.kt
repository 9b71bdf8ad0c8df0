/*
 * Sets up shared process state when the app starts. It fixes the base and data paths, reloads the
 * saved order list and starts the analytics and ad SDKs. It loads the region and icon string
 * arrays and restores the logged-in user ticket from stored JSON. For non-VIP users it also
 * attaches a process lifecycle observer. Activity callbacks keep that observer told which activity
 * was most recently created or resumed. The companion fields are mutable globals that other code
 * reads, and most are filled only during onCreate.
 */
package com.cytedex.express

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import api.API_TX_Manager
import com.zenvivel.dtcommon.utils.ChannelMgr
import com.zenvivel.toutiaolibrary.TTManagerHolder
import com.zenvivel.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.cytedex.express.bean.OrderListBean
import com.cytedex.express.bean.ThirdUserTicket
import com.cytedex.express.manager.AccountManager
import com.cytedex.express.utils.PreferencesUtil
import com.cytedex.express.utils.SerializableUtils
import com.cytedex.express.utils.Utils

class App : Application() {

    /**
     * Shared Gson instance, used by initUserInfo to parse the stored user JSON.
     */
    var mGson = Gson()

    companion object {
        // Set first thing in onCreate, so it is null until the Application has been created.
        var instance: Application? = null
        var isHotSplashIng = false
        var isFullVideoIng = false
        var isShowFull = false
        // sExpressName and sExpressLetter stay null until onCreate loads the region and icon
        // string arrays.
        var sExpressName: Array<String>? = null
        var sExpressLetter: Array<String>? = null
        var sDataPath:String = ""
        var sBasePath:String = ""
        // Starts as an empty OrderListBean and is replaced only when a saved "orderlist" object is
        // read back in onCreate.
        var sOrderList = OrderListBean()
        // Keeps this empty ticket unless initUserInfo parses stored JSON that has both data and
        // userDo.
        var sThirdLoginTicket: ThirdUserTicket? = ThirdUserTicket()

    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        sBasePath = filesDir.absolutePath
        sDataPath = "$sBasePath/data"
        // If nothing is read back (a null result), the default empty order list from the companion
        // stays in place.
        SerializableUtils.outputSerializableFile<OrderListBean>("orderlist")?.let { sOrderList = it }
        UMPostUtils.preInit(this, ChannelMgr.getUmengKey(this), ChannelMgr.getUmengChannel(this))
        if (API_TX_Manager.getInstance() != null) {
            API_TX_Manager.getInstance().init(this, "1110126950")
        }
        TTManagerHolder.init(this, "5041218", false)
        // The stored flag defaults to true, so on a first run the third-party SDKs are not started
        // here. They start only once "isFirstAgreement" has been saved as false.
        if (!PreferencesUtil.getBoolean("isFirstAgreement", true)) {
            Utils.initThirdSdk(this)
        }
        sExpressName = resources.getStringArray(R.array.region)
        sExpressLetter = resources.getStringArray(R.array.icon)
        initUserInfo()
        // VIP users get neither the process lifecycle observer nor the activity callbacks.
        if (!AccountManager.getInstance().isVip) {
            initSplashProcessLife()
        }
    }

    private fun initUserInfo() {
        val userInfoJson: String = AccountManager.getInstance().getUserInfoJson()
        // Empty or missing JSON leaves the default ticket. Parsed JSON without data or userDo is
        // also ignored.
        if (!TextUtils.isEmpty(userInfoJson)) {
            mGson.fromJson(userInfoJson, ThirdUserTicket::class.java)?.let {
                if (it.data != null && it.data.userDo != null) {
                    sThirdLoginTicket = it
                }
            }
        }
    }

    private fun initSplashProcessLife() {
        // The observer is registered for process-level lifecycle events. The activity callbacks
        // below update its nowShowActivityName on create and on resume.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Log.e("onActivityCreated", activity.localClassName)
                lifecycleObserver.nowShowActivityName = activity.localClassName
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                Log.e("onActivityResumed", activity.localClassName)
                lifecycleObserver.nowShowActivityName = activity.localClassName
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Being lazy, this builds one observer on first use, and both the lifecycle registration and
     * the activity callbacks share it. limitName gives it these splash, full-video and other
     * activity class names.
     */
    private val lifecycleObserver by lazy {
        ProcessLifecycleObserver(this).apply {
            this.limitName = (
                arrayOf(
                    "SplashActivity",
                    "FullVideoActivity",
                    "TTFsEpVkActivity",
                    "TTFsVkActivity",
                    "TTDelegateActivity",
                    "TTLPActivity",
                    "Stub_Standard_Portrait_Activity"
                )
            )
        }
    }

}
