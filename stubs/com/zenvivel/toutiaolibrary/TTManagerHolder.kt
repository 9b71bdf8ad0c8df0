// Stand-in for the maker's wrapper of the TT (Pangle) ad SDK: only the members the app calls.
// Ads are not rebuilt; every ad of this package is a plain placeholder.
package com.zenvivel.toutiaolibrary

import android.content.Context
import android.os.Handler
import android.os.Looper

object TTManagerHolder {
    private var appId = ""
    private var initSuccess = false
    internal val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun init(context: Context, appId: String, debug: Boolean) {
        this.appId = appId
    }

    /** Starts the SDK on the main looper, as the SDK does, once the user has agreed. */
    @JvmStatic
    fun start() {
        handler.post { initSuccess = appId.isNotEmpty() }
    }

    @JvmStatic
    fun getInitSuccess(): Boolean = initSuccess

    /** No fill unless the SDK started and the slot has an id. */
    internal fun noFill(posid: String?) = !initSuccess || posid.isNullOrEmpty()
}
