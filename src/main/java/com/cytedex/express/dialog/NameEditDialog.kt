/*
 * Asks for a nickname in a dialog that opens with the field focused and the keyboard requested.
 * Sure rejects an empty entry with a toast and leaves the dialog open; otherwise it passes the
 * text to onOk and closes. The other button only closes it, and outside touches are ignored.
 */
package com.cytedex.express.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import com.cytedex.express.R

open class NameEditDialog(context: Context, callback: DialogCallBack?) : Dialog(context) {
    var callback: DialogCallBack? = callback

    private val img by lazy { findViewById<ImageView>(R.id.img) }
    private val txt_title by lazy { findViewById<TextView>(R.id.txt_title) }
    private val txt_sure by lazy { findViewById<TextView>(R.id.txt_sure) }
    private val txt_channel by lazy { findViewById<TextView>(R.id.txt_channel) }

    /**
     * AppCompatEditText is an EditText, so it can be passed to showSoftInputFromWindow.
     */
    private val edit_nickname by lazy { findViewById<AppCompatEditText>(R.id.edit_nickname) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_input_nickname)
        setCanceledOnTouchOutside(false)

        txt_channel.setOnClickListener { dismiss() }
        txt_sure.setOnClickListener {
            val nickname: String = edit_nickname.text.toString()
            // isEmpty checks only for zero length, so "  " passes and reaches onOk.
            if (TextUtils.isEmpty(nickname)) {
                // The toast says the nickname must not be empty.
                Toast.makeText(context, "输入昵称不可以为空", Toast.LENGTH_LONG).show()
            } else {
                // Unlike DelSureDialog, the callback runs before dismiss, and a null callback
                // still closes the dialog.
                this.callback?.let { c -> c.onOk(nickname) }
                dismiss()
            }
        }
        // Called after setContentView so the lazy lookup finds the field.
        showSoftInputFromWindow(edit_nickname)
    }

    interface DialogCallBack {
        fun onOk(nickname: String)
    }

    /**
     * Makes the field focusable, focuses it, and asks the window to keep the keyboard visible when
     * it gains focus; open so subclasses can change this.
     */
    open fun showSoftInputFromWindow(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }
}
