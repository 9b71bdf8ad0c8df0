/*
 * One-button notice built from dialog_overquery; the button or an outside touch closes it, and
 * nothing is reported back.
 */
package com.cytedex.express.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import com.cytedex.express.R

open class OverQueryDialog(context: Context) : Dialog(context) {

    /**
     * Resolved lazily, so first use must come after setContentView.
     */
    private val btn_ok: Button by lazy { findViewById<Button>(R.id.btn_ok) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_overquery)
        setCanceledOnTouchOutside(true)

        btn_ok.setOnClickListener {
            dismiss()
        }
    }

}
