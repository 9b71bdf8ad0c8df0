package com.zenvivel.dtcommon.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A popup at the top of the screen that says why a permission is asked for.
 */
class PermissionAlertPopWin(activity: Activity, text: String, callback: onClickCallback) :
    PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    interface onClickCallback {
        fun onClickAgree()
    }

    init {
        contentView = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(40, 40, 40, 40)
            setBackgroundColor(Color.WHITE)
            addView(TextView(activity).apply {
                this.text = text
                setTextColor(Color.DKGRAY)
            })
            addView(Button(activity).apply {
                this.text = "同意"
                setOnClickListener { callback.onClickAgree() }
            })
        }
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }
}
