package com.zenvivel.dtcommon.privacy

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.TextView
import com.cytedex.express.R

/**
 * The privacy text shown before first use. Agreeing calls onOkClick and closes the dialog;
 * disagreeing calls onUnOKClick and leaves it open.
 */
class AgreementDialog(context: Context, private val text: String) : Dialog(context) {

    interface OnBtnClickListener {
        fun onOkClick()
        fun onUnOKClick()
    }

    private var listener: OnBtnClickListener? = null

    fun setOkClick(listener: OnBtnClickListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_agreement)
        setCancelable(false)
        findViewById<TextView>(R.id.agreement_txt).text = text
        val links = findViewById<TextView>(R.id.agreement_links)
        links.text = SpannableStringBuilder("请阅读")
            .append(link("《用户协议》", true)).append("和").append(link("《隐私政策》", false))
        links.movementMethod = LinkMovementMethod.getInstance()
        findViewById<Button>(R.id.agree_btn).setOnClickListener {
            dismiss()
            listener?.onOkClick()
        }
        findViewById<Button>(R.id.disagree_btn).setOnClickListener { listener?.onUnOKClick() }
    }

    private fun link(title: String, isUserAgreement: Boolean) = SpannableString(title).apply {
        setSpan(ClickText(context, isUserAgreement), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
