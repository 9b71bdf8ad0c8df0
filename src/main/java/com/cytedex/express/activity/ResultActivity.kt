/*
 * Shows the tracking history of one parcel, built from JSON passed in the launching intent, and
 * lets the user copy the tracking number and edit a remark. onCreate fills the views, then loads
 * an express ad into ad_layout for non-VIP users when the feed switch is on. One second later it
 * may offer a rating dialog. A saved remark goes into mRemark, the label, and the matching entry
 * of the shared App.sOrderList, which the presenter then persists. The rating dialog is limited by
 * a stored last-shown time and a flag that turns it off once the user opts out, rates or
 * complains.
 */
package com.cytedex.express.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.express.Express_API_TT
import com.bumptech.glide.Glide
import com.zenvivel.dtcommon.privacy.PraiseDialog
import com.zenvivel.dtcommon.utils.ChannelMgr
import com.zenvivel.dtcommon.utils.TimeUtils
import com.zenvivel.toutiaolibrary.TT_Express
import com.zenvivel.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.bratalia.decision.ADVConstant
import com.cytedex.express.App
import com.cytedex.express.ExpreseePresenter
import com.cytedex.express.R
import com.cytedex.express.adapter.OrderStatusAdapter
import com.cytedex.express.bean.OrderBeanV2
import com.cytedex.express.dialog.RemarksDialog
import com.cytedex.express.manager.AccountManager
import com.cytedex.express.utils.PreferencesUtil
import android.content.Context

class ResultActivity: BaseActivity() {
    /**
     * Set in onCreate before initView; editRemark dereferences it with !!, so it must exist before
     * any remark is saved.
     */
    private var mPresenter: ExpreseePresenter? = null
    private val back_img by lazy {  findViewById<ImageView>(R.id.back_img) }
    private val icon by lazy {  findViewById<ImageView>(R.id.icon) }
    private val order_txt by lazy {  findViewById<TextView>(R.id.order_txt) }
    private val copy_img by lazy { findViewById<ImageView>(R.id.copy_img) }
    private val remark_layout by lazy { findViewById<LinearLayout>(R.id.remark_layout) }
    private val remark_txt by lazy { findViewById<TextView>(R.id.remark_txt) }
    private val ad_layout by lazy { findViewById<LinearLayout>(R.id.ad_layout) }
    private val listView by lazy { findViewById<RecyclerView>(R.id.listView) }

    var mGson: Gson = Gson()
    /**
     * mOrdernum is the key used to find this parcel in App.sOrderList; mRemark is the text the
     * remark dialog opens with.
     */
    var mOrdernum = ""
    var mRemark = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        mPresenter = ExpreseePresenter(this)
        // Any exception from parsing or view setup is only printed, so a bad intent leaves the
        // screen partly filled rather than closing it.
        try {
            initView()
            if (!AccountManager.getInstance().isVip) {
                if(ADVConstant.getFeedOpen(this)) {
                    showTTNativeExpressAD()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs one second after creation even if initView threw, since the delay is posted outside
        // the try block; a screen left by then shows nothing.
        Handler().postDelayed({
            if (!isFinishing && !isDestroyed) showAppMarketDialog(this)
        }, 1000)
    }

    fun initView() {
        var json = ""
        if (intent != null) {
            // Both extras are required; a missing one throws here and is swallowed by the catch in
            // onCreate.
            json = intent.getStringExtra("resultJson")!!
            mOrdernum = intent.getStringExtra("number")!!
        }
        val bean = mGson.fromJson(json, OrderBeanV2::class.java)

        val orderListBeans = bean.data.recordList
        // reverse() flips the record list in place inside bean, and the adapter is given that same
        // bean afterwards, so records parsed as A, B, C reach it as C, B, A.
        orderListBeans.reverse()
        val adapter = OrderStatusAdapter(this, bean)
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = adapter
        order_txt.text = bean.data.expressCompany.expressName + ":" + mOrdernum
        Glide.with(this).load(bean.data.expressCompany.expressLogo.replace("\\", "")).into(icon)

        copy_img.setOnClickListener { copyTextToClipboard(mOrdernum) }
        back_img.setOnClickListener { finish() }
        remark_layout.setOnClickListener {
            RemarksDialog(this, mRemark, object : RemarksDialog.OnClick {
                override fun OkClick(value: String) {
                    UMPostUtils.onEvent(this@ResultActivity, "oder_detail_comment")
                    editRemark(value)
                }
            }).show()
        }
        // A remark from the parsed data replaces the empty default; a null remark leaves mRemark
        // as "".
        if (bean != null && bean.remark != null) {
            mRemark = bean.remark
        }
        // An empty remark shows the "add remark" prompt instead of blank text; editRemark applies
        // the same rule.
        if (TextUtils.isEmpty(mRemark)) {
            remark_txt.text = "添加备注"
        } else {
            remark_txt.text = mRemark
        }
    }

    private fun showTTNativeExpressAD() {
        try {
            // Posting delays the load until ad_layout's queued message runs on the main thread,
            // after the view is attached.
            ad_layout.post {
                TT_Express().LoadTTExpress(
                    this,
                    "YOUR_AD_SLOT_ID",
                    330,
                    0,
                    false,
                    ChannelMgr.getUmengChannel(this).equals("huawei", ignoreCase = true),
                    ad_layout,
                    object : Express_API_TT.TTExpressListener {
                        override fun onRenderSuccess() {}
                        override fun onRenderFail(msg: String, code: Int) {}
                        override fun onObShow(type: Int) {}
                        override fun onObClicked(type: Int) {}
                        override fun onDislike() {}
                        override fun onLoad(size: Int) {}
                        override fun onError(code: Int, message: String) {
                            Log.e("ResultActivity", "onError: $message")
                        }
                    })
            }
        } catch (e: Exception) {
        }
    }

    internal fun editRemark(value: String) {
        //更新整个列表数据
        try {
            // Linear scan: the first entry whose number equals mOrdernum gets the remark, the list
            // is saved, and the loop stops. Any later duplicates keep their old remark, and if
            // nothing matches, the label and mRemark stay unchanged.
            for (i in 0 until App.sOrderList.orderList.size) {
                if (App.sOrderList.orderList[i].number == mOrdernum) {
                    App.sOrderList.orderList[i].remark = value
                    mPresenter!!.saveAppOrderList()
                    if (TextUtils.isEmpty(value)) {
                        remark_txt.text = "添加备注"
                    } else {
                        remark_txt.text = value
                    }
                    mRemark = value
                    break
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 复制文本到剪切板
     *
     * @param text
     */
    fun copyTextToClipboard(text: String) {
        UMPostUtils.onEvent(this, "click_copy")
        // Called from a click listener, already on the main thread, so runOnUiThread runs the
        // block immediately.
        runOnUiThread {
            val cmb =
                this@ResultActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("expressOrder", text))
            Toast.makeText(this@ResultActivity, "复制成功", Toast.LENGTH_LONG).show()
        }
    }

    fun showAppMarketDialog(cxt: Context) {
        val timeLasttime =
            PreferencesUtil.getLong("show_market_lasttime", 0L)
        // Both the stored and the current time are whole seconds since the epoch, so checkSameDay
        // always compares values in the same unit.
        val mCurrentTime = System.currentTimeMillis() / 1000
        // The flag defaults to true, so the dialog stays eligible until one of the callbacks
        // writes false.
        if (PreferencesUtil.getBoolean("show_market", true)) {
            if (!TimeUtils.checkSameDay(timeLasttime, mCurrentTime)) {
                val dialog =
                    PraiseDialog(cxt, object : PraiseDialog.PraiseBtnClickListener {
                        override fun onCheckedClick(isChecked: Boolean) {
                            // Ticking the checkbox stores false and stops future dialogs;
                            // unticking it stores true again.
                            PreferencesUtil.saveValue("show_market", !isChecked)
                        }

                        override fun onCloseClick() {}
                        override fun onThumbUpClick() {
                            PreferencesUtil.saveValue("show_market", false)
                        }

                        override fun onComplainClick() {
                            PreferencesUtil.saveValue("show_market", false)
                        }
                    })
                dialog.show()
                // The time is saved when the dialog opens, not when it closes. So closing it
                // without choosing still blocks it while checkSameDay reports the same day.
                PreferencesUtil.saveValue("show_market_lasttime", System.currentTimeMillis() / 1000)
            }
        }
    }
}
