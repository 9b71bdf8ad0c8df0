/*
 * Shows a phone number and, when confirmed, hands it to Utils.callPhone and closes; cancel only
 * closes. The number lives in mNum and is copied into the text view once, in onCreate.
 */
package com.cytedex.express.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import com.cytedex.express.R
import com.cytedex.express.utils.Utils

open class CallDialog(context: Context, num: String) : Dialog(context) {

    /**
     * These lazy lookups resolve on first access, so they work only after setContentView has run
     * in onCreate.
     */
    private val num_txt by lazy { findViewById<TextView>(R.id.num_txt) }
    private val cannel_btn by lazy { findViewById<Button>(R.id.cannel_btn) }
    private val ok_btn by lazy { findViewById<Button>(R.id.ok_btn) }
    var mNum: String = num
    var mContext: Context? = context
    var onClick: OnClick? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transparent window background leaves only the layout's own shape around the
        // content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_call)
        setCanceledOnTouchOutside(true)

        num_txt.text = mNum
        // An empty number, such as "", gives the confirm button the btn_blue_none background; only
        // the look changes, because its listener is still attached below.
        if (TextUtils.isEmpty(mNum)) {
            ok_btn.setBackgroundResource(R.drawable.btn_blue_none)
        } else {
            ok_btn.setBackgroundResource(R.drawable.btn_blue)
        }

        // mNum is read when the button is clicked, so a reassignment after onCreate changes the
        // number dialed but not the text shown.
        ok_btn.setOnClickListener {
            Utils.callPhone(mNum, context)
            dismiss()
        }
        cannel_btn.setOnClickListener { dismiss() }
    }

    interface OnClick {
        fun OkClick(value: String)
    }
}
