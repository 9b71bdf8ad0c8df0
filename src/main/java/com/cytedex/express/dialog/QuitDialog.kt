/*
 * Shows a confirm-or-cancel dialog on a transparent window that ignores taps outside it, with an
 * optional callback that hears only the confirm choice.
 */
package com.cytedex.express.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.cytedex.express.R

open class QuitDialog : Dialog {
    /**
     * Lazy lookup means the first read must come after setContentView in onCreate, or no view is
     * found.
     */
    private val txt_sure: TextView by lazy { this.findViewById<TextView>(R.id.txt_sure) }
    private val txt_channel: TextView by lazy { this.findViewById<TextView>(R.id.txt_channel) }

    interface DialogCallBack {
        fun onOk()
    }

    var callback: DialogCallBack?=null

    constructor(context: Context, callback: DialogCallBack?):super(context){
        this.callback=callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_quit)
        setCanceledOnTouchOutside(false)
        txt_sure.setOnClickListener {
            // Dismissal runs before onOk, so the callback sees the dialog already closing.
            dismiss()
            if (callback != null) {
                callback!!.onOk()
            }
        }
        txt_channel.setOnClickListener {
            dismiss()
        }
    }
}
