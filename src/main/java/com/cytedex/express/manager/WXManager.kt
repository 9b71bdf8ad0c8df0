/*
 * Holds the WeChat app id and builds WeChat API handles bound to the application context.
 */
package com.cytedex.express.manager

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXManager private constructor() {
    companion object {
        const val APP_ID = "wx5c8e4d3b2a190f6e"

        @JvmField
        val instance = WXManager()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Each call creates a new handle. Callers such as loginWx and regToWx register the app on it
     * themselves.
     */
    fun api(context: Context): IWXAPI = WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, false)

    /** Whether WeChat is installed. */
    fun isWeixinAvailable(context: Context): Boolean = api(context).isWXAppInstalled
}
