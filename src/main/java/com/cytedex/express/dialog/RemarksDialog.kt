/*
 * Edits a remark in a dialog: the text passed to the constructor fills the field on creation, and
 * confirming hands the edited text to the OnClick listener before closing. Cancel, or a tap
 * outside the window, closes it without reporting anything.
 */
package com.cytedex.express.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.cytedex.express.R

/**
 * 备注
 */
open class RemarksDialog : Dialog {
    var mRemark: String

    private val remark_edit: EditText by lazy { this.findViewById<EditText>(R.id.remark_edit) }
    private val cannel_btn: Button by lazy { this.findViewById<Button>(R.id.cannel_btn) }
    private val ok_btn: Button by lazy { this.findViewById<Button>(R.id.ok_btn) }

    /**
     * Declared nullable, but the only constructor always sets it to a non-null listener.
     */
    var onClick: OnClick?

    constructor(context: Context, remark: String, onClick: OnClick) : super(context) {
        mRemark = remark
        this.onClick=onClick
    }

    interface OnClick {
        fun OkClick(value: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_remark)
        setCanceledOnTouchOutside(true)
        remark_edit.setText(mRemark)
        ok_btn.setOnClickListener {
            if (onClick != null) {
                val value=remark_edit.text.toString()
                onClick!!.OkClick(value)
                // Because dismiss sits inside the null check, the dialog would stay open on OK if
                // no listener were set.
                dismiss()
            }
        }
        cannel_btn.setOnClickListener {
            dismiss()
        }

    }
}
