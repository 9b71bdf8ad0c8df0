package com.zenvivel.dtcommon.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * The Umeng app key and channel, from the manifest's meta-data.
 */
object ChannelMgr {
    private fun metaData(context: Context?, name: String): String = try {
        context?.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            ?.metaData?.get(name)?.toString() ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    @JvmStatic
    fun getUmengKey(context: Context?): String = metaData(context, "UMENG_APPKEY")

    @JvmStatic
    fun getUmengChannel(context: Context?): String = metaData(context, "UMENG_CHANNEL")
}
