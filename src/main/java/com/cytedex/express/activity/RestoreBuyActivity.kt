/*
 * Lets a user reclaim a purchase by entering an order number. The submit button passes the typed
 * text to PayManager's restoreOrder. The callback then shows one of three results: a failure
 * toast, a non-VIP toast, or a success dialog that leads back to the main screen. Both callback
 * branches wrap their view work in runOnUiThread, so the callbacks can be invoked off the main
 * thread. Analytics events record the page being shown and a successful restore.
 */
package com.cytedex.express.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.zenvivel.umlibrary.UMPostUtils
import com.cytedex.express.R
import com.cytedex.express.bean.CustomerBean
import com.cytedex.express.dialog.SuccessDialog
import com.cytedex.express.manager.PayManager

class RestoreBuyActivity : BaseActivity() {

    /**
     * Views are looked up lazily on first use, so none may be read before setContentView runs in
     * onCreate.
     */
    private val top_layout by lazy { findViewById<RelativeLayout>(R.id.top_layout) }
    private val back_img by lazy { findViewById<ImageView>(R.id.back_img) }
    private val know_content_1 by lazy { findViewById<TextView>(R.id.know_content_1) }
    private val order_edit by lazy { findViewById<EditText>(R.id.order_edit) }
    private val submit_btn by lazy { findViewById<Button>(R.id.submit_btn) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restorebuy)
        UMPostUtils.onEvent(this, "resume_purchase_page_show")
        back_img.setOnClickListener {
            finish()
        }
        submit_btn.setOnClickListener {
            // The order text is sent exactly as typed, with no trimming or empty check in this
            // screen.
            PayManager.getInstance()
                .restoreOrder(this@RestoreBuyActivity, order_edit.text.toString(), object : PayManager.RestoreCallBack {
                    override fun error() {
                        runOnUiThread { Toast.makeText(this@RestoreBuyActivity, "恢复失败", Toast.LENGTH_LONG).show() }
                    }

                    override fun success(customerBean: CustomerBean) {
                        runOnUiThread {
                            // A success callback only means a customer came back; the VIP flag on
                            // it decides whether the restore counts, and a false flag just shows a
                            // toast and stays here.
                            val vip = customerBean.isVIP
                            if (vip) {
                                SuccessDialog(
                                    this@RestoreBuyActivity,
                                    "提示",
                                    "恢复购买成功 VIP已同步",
                                    object : SuccessDialog.OnClick {
                                        override fun sure() {
                                            val intent = Intent(this@RestoreBuyActivity, MainActivityV2::class.java)
                                            // With CLEAR_TOP, if MainActivityV2 is already in the
                                            // task, the activities above it are cleared, this
                                            // screen included. The user returns there instead of
                                            // stacking another screen on this one.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            startActivity(intent)
                                        }
                                    }).show()
                                // The success event is logged as soon as the dialog is shown,
                                // before the user confirms it.
                                UMPostUtils.onEvent(this@RestoreBuyActivity, "resume_purchase_succeed")
                            } else {
                                Toast.makeText(this@RestoreBuyActivity, "您不是VIP", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                })
        }
    }

}
