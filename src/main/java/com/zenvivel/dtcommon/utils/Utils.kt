package com.zenvivel.dtcommon.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object Utils {
    /** Opens the mail app with the address and subject filled in. */
    fun sendEmail(context: Context, address: String, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, "未找到邮件应用，请发送邮件至$address", Toast.LENGTH_LONG).show()
        }
    }
}
