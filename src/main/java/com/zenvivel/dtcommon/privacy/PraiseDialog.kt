package com.zenvivel.dtcommon.privacy

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import com.cytedex.express.R

/**
 * Asks for a rating: thumbs up opens this app's store page, complain and close only report.
 */
class PraiseDialog(context: Context, private val listener: PraiseBtnClickListener) : Dialog(context) {

    interface PraiseBtnClickListener {
        fun onCheckedClick(isChecked: Boolean)
        fun onCloseClick()
        fun onThumbUpClick()
        fun onComplainClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_praise)
        findViewById<CheckBox>(R.id.no_more_chk).setOnCheckedChangeListener { _, checked -> listener.onCheckedClick(checked) }
        findViewById<ImageView>(R.id.close_img).setOnClickListener {
            listener.onCloseClick()
            dismiss()
        }
        findViewById<Button>(R.id.thumb_up_btn).setOnClickListener {
            listener.onThumbUpClick()
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
            }
            dismiss()
        }
        findViewById<Button>(R.id.complain_btn).setOnClickListener {
            listener.onComplainClick()
            dismiss()
        }
    }
}
