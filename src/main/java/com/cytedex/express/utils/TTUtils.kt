/*
 * Initializes the ad SDK once and preloads one native express ad into the shared expressAd field.
 * The loader is created only on the first call, while every call requests permissions and starts a
 * new asynchronous load. expressAd stays null until a load succeeds, so readers must wait for the
 * callback.
 */
package com.cytedex.express.utils

import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zenvivel.toutiaolibrary.TTManagerHolder

object TTUtils {
    private var mTTAdNative: TTAdNative? = null
    var expressAd: TTNativeExpressAd? = null

    fun initTTExpress(
        context: Context,
        appid: String,
        adposid: String,
        expressViewWidth: Int,
        expressViewHeight: Int,
        isDebug: Boolean
    ) {
        // Because of this null check, later calls reuse the first loader even if appid or isDebug
        // differ.
        if (mTTAdNative == null) {
            //初始化SDK
            TTManagerHolder.doInit(context, appid, isDebug)
            //创建广告加载对象
            mTTAdNative = TTManagerHolder.get().createAdNative(context.applicationContext)
        }

        //申请运行时权限
        TTManagerHolder.get().requestPermissionIfNecessary(context)

        // The slot requests a single ad sized to the caller's width and height.
        val adSlot = AdSlot.Builder()
            .setCodeId(adposid)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(640, 320)
            .setExpressViewAcceptedSize(expressViewWidth.toFloat(), expressViewHeight.toFloat())
            .setAdCount(1)
            .build()

        mTTAdNative?.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {

            override fun onError(code: Int, message: String) {
                // A failed load leaves expressAd holding its previous value.
                Log.e("TTUtils", "预加载败：$message")
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd?>) {
                // Only the first ad is kept, and it replaces any ad from an earlier call.
                expressAd = ads[0]
            }
        })
    }
}
