/*
 * Four single-digit EditTexts share the row equally. Each box's watcher moves focus forward as
 * soon as the box holds a digit, and getPhoneCode joins the boxes only when all four hold one.
 */
package com.cytedex.express.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

/**
 * The last four digits of a phone number, one box a digit; typing moves to the next box.
 */
class PhoneCode(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val boxes = List(4) {
        EditText(context).apply {
            gravity = Gravity.CENTER
            inputType = InputType.TYPE_CLASS_NUMBER
            // The length filter caps each box at one character, which the watcher relies on to
            // advance.
            filters = arrayOf(InputFilter.LengthFilter(1))
        }
    }

    init {
        orientation = HORIZONTAL
        boxes.forEachIndexed { i, box ->
            addView(box, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            box.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The last box keeps focus. Deleting a digit does not move focus back.
                    if (s?.length == 1 && i < boxes.size - 1) boxes[i + 1].requestFocus()
                }
            })
        }
    }

    /** The digits when every box is filled, else "". */
    fun getPhoneCode(): String =
        if (boxes.all { it.text.length == 1 }) boxes.joinToString("") { it.text.toString() } else ""

    fun showSoftInput() {
        // showSoftInput targets the first box, so that box takes focus first.
        boxes[0].requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(boxes[0], InputMethodManager.SHOW_IMPLICIT)
    }
}
