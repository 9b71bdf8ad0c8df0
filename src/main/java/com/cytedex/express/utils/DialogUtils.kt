/*
 * Shows a dialog that asks for a code through a custom PhoneCode view and reports the outcome to a
 * caller-supplied listener. The dialog is shown first, and only then are the input and the two
 * buttons looked up in its custom view and given click handlers. Pressing ok with an empty code
 * shows a toast and leaves the dialog open, so okClick only ever receives a non-empty code.
 */
package com.cytedex.express.utils

import android.content.Context
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.cytedex.express.R
import com.cytedex.express.view.PhoneCode

class DialogUtils{
    companion object{
        /**
         * Shows the phone-check dialog; the listener gets either okClick with the entered code or
         * cancelClick, never both from one button press.
         */
        fun showCheckPhone(cxt: Context, listener: onCodeDialogListener) {
            val dialog = MaterialDialog.Builder(cxt)
                .title("为保护用户的隐私安全")
                .customView(R.layout.checkphone_dialog, true)
                .show()
            // The layout passed to customView() above is inflated into this view, so the ids below
            // are looked up inside it.
            var customView = dialog.customView!!
            val phonecode = customView.findViewById<PhoneCode>(R.id.phonecode)
            val ok_btn = customView.findViewById<Button>(R.id.ok_btn)
            val cancel_btn = customView.findViewById<TextView>(R.id.cancel_btn)
            phonecode.showSoftInput()
            cancel_btn.setOnClickListener {
                listener.cancelClick()
                dialog.dismiss()
            }
            ok_btn.setOnClickListener {
                val code = phonecode.getPhoneCode()
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(cxt, "请输入完整手机号", Toast.LENGTH_SHORT).show()
                } else {
                    // Dismissing before okClick means anything the listener opens appears after
                    // this dialog has closed.
                    dialog.dismiss()
                    listener.okClick(code)
                }
            }
        }
    }

    interface onCodeDialogListener {
        fun okClick(code: String)
        fun cancelClick()
    }
}
