/*
 * Non-interactive dialog that shows a message while work runs; the message is stored at
 * construction and written into msgText in onCreate.
 */
package com.cytedex.express.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.cytedex.express.R

/**
 * 正在加载弹框
 */
open class LoadingDialog(context: Context, msg: String) : Dialog(context) {
    /**
     * Stays null unless assigned from outside.
     */
    var callback: DialogCallBack? = null
    /**
     * Read only in onCreate, so a change after the first show does not update the visible text.
     */
    var msg = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.msgText).text = this.msg
    }

    interface DialogCallBack {
        fun onOk()
    }

    /**
     * This init block is declared after the msg = "" initializer, so it runs later and the
     * constructor value wins.
     */
    init {
        this.msg = msg
    }
}
