/*
 * Shows a number string and, when confirmed, passes it to the caller's OkClick and then dismisses;
 * cancel or an outside touch only dismisses. The callback is supplied in the constructor but stays
 * a mutable field, so it can be swapped before the click.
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

open class ClipBoardOrderDialog(context: Context, num: String, onClick: OnClick) : Dialog(context) {

    private val order_txt by lazy { findViewById<TextView>(R.id.order_txt) }
    private val cannel_btn by lazy { findViewById<Button>(R.id.cannel_btn) }
    private val ok_btn by lazy { findViewById<Button>(R.id.ok_btn) }
    var mNum: String = num
    var onClick: OnClick? = onClick
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_clipboardorder)
        setCanceledOnTouchOutside(true)
        order_txt.text = mNum
        // An empty mNum only changes the button's background; a click still reports "" to the
        // callback.
        if (TextUtils.isEmpty(mNum)) {
            ok_btn.setBackgroundResource(R.drawable.btn_blue_none)
        } else {
            ok_btn.setBackgroundResource(R.drawable.btn_blue)
        }
        ok_btn.setOnClickListener {
            // A null onClick is skipped, but the dialog is still dismissed; the callback runs
            // before dismiss().
            this.onClick?.let { onClick -> onClick.OkClick(mNum) }
            dismiss()
        }
        cannel_btn.setOnClickListener { dismiss() }
    }

    interface OnClick {
        fun OkClick(value: String)
    }
}
