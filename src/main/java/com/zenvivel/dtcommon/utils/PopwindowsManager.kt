package com.zenvivel.dtcommon.utils

import android.app.Activity
import android.view.Gravity

class PopwindowsManager private constructor() {
    companion object {
        private val manager by lazy { PopwindowsManager() }

        @JvmStatic
        fun getInstance(): PopwindowsManager = manager
    }

    private var permissionPopWin: PermissionAlertPopWin? = null

    fun showPermissionPopWin(activity: Activity, text: String, callback: PermissionAlertPopWin.onClickCallback) {
        dismissPermissionPopWin()
        permissionPopWin = PermissionAlertPopWin(activity, text, callback).apply {
            showAtLocation(activity.window.decorView, Gravity.TOP, 0, 0)
        }
    }

    fun dismissPermissionPopWin() {
        permissionPopWin?.dismiss()
        permissionPopWin = null
    }
}
