/*
 * Confirmation dialog whose sure button closes it and then calls onOk, while its other button only
 * closes it. An outside touch does not close it.
 */
package com.cytedex.express.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.cytedex.express.R

open class DelSureDialog(context: Context, callback: DialogCallBack?) : Dialog(context) {
    var callback: DialogCallBack? = callback

    private val img by lazy { findViewById<ImageView>(R.id.img) }
    private val txt_title by lazy { findViewById<TextView>(R.id.txt_title) }
    private val txt_sure by lazy { findViewById<TextView>(R.id.txt_sure) }
    private val txt_channel by lazy { findViewById<TextView>(R.id.txt_channel) }

    private val edit_nickname by lazy { findViewById<TextView>(R.id.edit_nickname) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_alert_deluserinfo)
        // With outside touches ignored, the buttons are the intended way out; the back key can
        // still cancel by Dialog's default, which calls no callback.
        setCanceledOnTouchOutside(false)

        txt_sure.setOnClickListener {
            // Dismissing first means onOk runs after the dialog is already closing, so the
            // callback can open another dialog without stacking on this one.
            dismiss()
            this.callback?.let { callback -> callback.onOk() }
        }
        txt_channel.setOnClickListener { dismiss() }
    }

    interface DialogCallBack {
        fun onOk()
    }
}
