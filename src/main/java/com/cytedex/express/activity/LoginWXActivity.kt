/*
 * Shows a login screen where the login button calls AccountManager.loginWx only while the
 * agreement box is checked, and a skip button goes straight to MainActivityV2. onCreate builds the
 * agreement line from four spans and wires both buttons. The companion instance is set in
 * onCreate. onDestroy clears it only while it still points at this screen, so destroying an older
 * screen leaves a newer screen's reference in place.
 */
package com.cytedex.express.activity

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.zenvivel.dtcommon.privacy.ClickText
import com.zenvivel.umlibrary.UMPostUtils
import com.cytedex.express.R
import com.cytedex.express.manager.AccountManager

class LoginWXActivity : BaseActivity() {
    /**
     * Each view is looked up lazily on first access, so none of these may be read before
     * setContentView runs in onCreate.
     */
    private val top_layout by lazy { findViewById<RelativeLayout>(R.id.top_layout) }
    private val skip_txt by lazy { findViewById<TextView>(R.id.skip_txt) }
    private val icon by lazy { findViewById<ImageView>(R.id.icon) }
    private val ic_layout by lazy { findViewById<LinearLayout>(R.id.ic_layout) }
    private val login_wx_layout by lazy { findViewById<LinearLayout>(R.id.login_wx_layout) }
    private val agree_layout by lazy { findViewById<LinearLayout>(R.id.agree_layout) }
    private val chk_agree by lazy { findViewById<CheckBox>(R.id.chk_agree) }
    private val agree_txt by lazy { findViewById<TextView>(R.id.agree_txt) }

    companion object {
        /**
         * Holds the most recently created login screen so other code can reach it. It is set in
         * onCreate and cleared when that screen is destroyed.
         */
        var instance: LoginWXActivity ?= null
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_wx)
        instance = this
        // The show event is sent each time the screen is created, including re-creation after a
        // configuration change.
        UMPostUtils.onEvent(this@LoginWXActivity, "weixin_login_show")
        val spanStr1 = SpannableString("我已阅读")
        val spanStr2 = SpannableString("《用户协议》")
        val spanStr3 = SpannableString("及")
        val spanStr4 = SpannableString("《隐私政策》")
        // Offsets 1 to 5 cover the four characters between the brackets of this six-character
        // string, so the brackets themselves stay unclickable. The two spans differ only in the
        // boolean passed to ClickText.
        spanStr2.setSpan(ClickText(this@LoginWXActivity, true), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr4.setSpan(ClickText(this@LoginWXActivity, false), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val builder = SpannableStringBuilder(spanStr1)
        builder.append(spanStr2)
        builder.append(spanStr3)
        builder.append(spanStr4)
        agree_txt.text = builder
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickText spans.
        agree_txt.setMovementMethod(LinkMovementMethod.getInstance())
        login_wx_layout.setOnClickListener {
            // The checkbox is read at tap time, so unchecking it after an earlier tap blocks the
            // next attempt.
            if (chk_agree.isChecked){
                AccountManager.getInstance().loginWx(this@LoginWXActivity)
            }else{
                Toast.makeText(this@LoginWXActivity, "请先同意已阅读用户协议及隐私权限", Toast.LENGTH_LONG).show()
            }
        }
        skip_txt.setOnClickListener {
            startActivity(Intent(this@LoginWXActivity, MainActivityV2::class.java))
            // Finishing here means Back from the main screen does not return to this login screen.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }
}
