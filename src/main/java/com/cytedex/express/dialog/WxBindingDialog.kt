/*
 * Shows a prompt dialog on a transparent window that ignores outside taps and records two events
 * through UMPostUtils.onEvent: one when onCreate runs and one on each tap of txt_wx_login. That
 * tap dismisses the dialog and then calls the optional callback's onOk, while img_close only
 * dismisses. The views are looked up lazily, so they resolve only after setContentView.
 */
package com.cytedex.express.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvivel.umlibrary.UMPostUtils
import com.cytedex.express.R

open class WxBindingDialog : Dialog {

    private val img: ImageView by lazy { this.findViewById<ImageView>(R.id.img) }
    private val img_wx: ImageView by lazy { this.findViewById<ImageView>(R.id.img_wx) }
    private val txt_title: TextView by lazy { this.findViewById<TextView>(R.id.txt_title) }
    private val line_1: LinearLayout by lazy { this.findViewById<LinearLayout>(R.id.line_1) }
    private val txt_wx_login: TextView by lazy { this.findViewById<TextView>(R.id.txt_wx_login) }
    private val txt_msg: TextView by lazy { this.findViewById<TextView>(R.id.txt_msg) }
    private val img_close: ImageView by lazy { this.findViewById<ImageView>(R.id.img_close) }

    interface DialogCallBack {
        fun onOk()
    }

    var callback: DialogCallBack? = null

    constructor(context: Context, callback: DialogCallBack?) : super(context) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_wxbinding)
        setCanceledOnTouchOutside(false)
        // A Dialog runs onCreate only on its first show, so showing the same instance again does
        // not log this event a second time.
        UMPostUtils.onEvent(context,"update_weixin_pop_show")
        txt_wx_login.setOnClickListener {
            // Logged before dismiss and onOk, so the click is recorded even if the callback
            // throws.
            UMPostUtils.onEvent(context,"update_weixin_pop_click")
            dismiss()
            if (callback != null) {
                callback!!.onOk()
            }
        }
        img_close.setOnClickListener {
            dismiss()
        }
    }
}
