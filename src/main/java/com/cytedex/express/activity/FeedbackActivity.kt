/*
 * Collects free-text feedback and reports it as an analytics event. onCreate focuses the text box,
 * opens the soft keyboard after a short delay, and keeps a character counter in step with typing.
 * The submit button sends non-empty text through postFeedback, which prefixes it with the device
 * maker and model, then closes the screen.
 */
package com.cytedex.express.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.zenvivel.umlibrary.UMPostUtils
import com.cytedex.express.R

class FeedbackActivity : BaseActivity() {
    private val topLayout : RelativeLayout by lazy { findViewById(R.id.top_layout) }
    private val backImg : ImageView by lazy { findViewById(R.id.back_img) }
    private val editFeedback : EditText by lazy { findViewById(R.id.edit_feedback) }
    private val submitBtn : Button by lazy { findViewById(R.id.submit_btn) }
    private val numTxt : TextView by lazy { findViewById(R.id.num_txt) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        backImg.setOnClickListener { finish() }

        // Clearing this flag lets the window take input from the soft keyboard, so the focused
        // text box can actually receive typing.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        editFeedback.isFocusable = true
        editFeedback.isFocusableInTouchMode = true
        editFeedback.requestFocus()
        //延迟弹出软键盘
        val handler = Handler()
        // The 500 ms delay lets the layout settle and the focus request take effect before the
        // keyboard is asked for; calling showSoftInput at once in onCreate may show nothing.
        handler.postDelayed(Runnable {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            inputManager.showSoftInput(editFeedback, 0)
        }, 500)

        editFeedback.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Runs after every edit with the new full text, so typing "hello" shows "5/200";
                // this listener only displays the count and does not limit input.
                numTxt.text = "${s?.length}/200"
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        submitBtn.setOnClickListener {
            val feedback= editFeedback.text.toString()
            // Empty text only gets a prompt and the screen stays open; anything else, even only
            // spaces, is sent.
            if (!TextUtils.isEmpty(feedback)){
                postFeedback(feedback)
                // The success toast and finish do not wait for any result from the analytics call.
                Toast.makeText(this,"提交成功",Toast.LENGTH_LONG).show()
                finish()
            }else{
                Toast.makeText(this,"请输入您的意见或建议",Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun postFeedback(feedback : String){
        val params : MutableMap<String,String> = HashMap()
        // The value is maker, dash, model, colon, text, e.g. "maker-model:too slow", under the
        // single key "feedback".
        params["feedback"] = getPhoneInfo()+":"+feedback
        //友盟统计
        UMPostUtils.onEventMap(this@FeedbackActivity,"feedback",params)
    }

    public fun getPhoneInfo() : String{
        return Build.MANUFACTURER+"-"+Build.MODEL
    }
}
