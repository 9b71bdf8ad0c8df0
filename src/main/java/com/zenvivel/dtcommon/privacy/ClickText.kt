package com.zenvivel.dtcommon.privacy

import android.content.Context
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View

/**
 * A link that opens the user agreement or the privacy policy.
 */
class ClickText(private val context: Context, private val isUserAgreement: Boolean) : ClickableSpan() {
    override fun onClick(widget: View) {
        val page = if (isUserAgreement) AgreementActivity::class.java else PrivacyPolicyActivity::class.java
        context.startActivity(Intent(context, page))
    }
}
