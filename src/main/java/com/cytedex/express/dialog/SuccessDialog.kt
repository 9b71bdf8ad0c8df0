/*
 * Shows a title and message with a single OK button on a transparent window that ignores outside
 * taps. The constructor stores the texts and listener, and onCreate copies the texts into their
 * views. Pressing OK calls the listener's sure first and only then dismisses, the reverse of the
 * order QuitDialog uses.
 */
package com.cytedex.express.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.cytedex.express.R

/**
 * 成功提示
 */
open class SuccessDialog : Dialog {
    var mTitle: String
    var mContent: String
    private val title: TextView by lazy { this.findViewById<TextView>(R.id.title) }
    private val content: TextView by lazy { this.findViewById<TextView>(R.id.content) }
    private val btn_ok: Button by lazy { this.findViewById<Button>(R.id.btn_ok) }
    /**
     * Starts null but the only constructor always assigns it; the click handler still checks it
     * before calling sure.
     */
    var mOnClick:OnClick?=null

    interface OnClick{
        fun sure()
    }

    constructor(context: Context,title:String,content:String,onClick: OnClick) : super(context) {
        this.mTitle = title
        this.mContent = content
        this.mOnClick=onClick
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_normal_ok)
        setCanceledOnTouchOutside(false)
        // mTitle and mContent are read only here, so changing them after the first show has no effect.
        title.text=mTitle
        content.text=mContent
        btn_ok.setOnClickListener {
            if(null!=mOnClick){
                mOnClick!!.sure()
            }
            dismiss()
        }

    }
}
