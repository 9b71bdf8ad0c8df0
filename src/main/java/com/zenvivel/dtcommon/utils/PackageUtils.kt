package com.zenvivel.dtcommon.utils

import android.content.Context

object PackageUtils {
    fun getVersionName(context: Context?, packageName: String): String =
        context?.packageManager?.getPackageInfo(packageName, 0)?.versionName ?: ""
}
