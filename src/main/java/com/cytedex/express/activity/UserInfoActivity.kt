/*
 * Shows the signed-in user's profile screen: avatar, nickname, VIP status and a list of paid
 * orders, plus logout and account deletion behind confirmation dialogs. onCreate wires the click
 * handlers, attaches an empty order adapter, fills the header through initUserInfo from
 * AccountManager and App.sThirdLoginTicket, and then starts requestOrderList. The order request
 * answers through a callback, which stores the parsed result in mPayOrderListBean and pushes UI
 * changes through runOnUiThread. Picking an avatar goes through the system document picker and
 * returns in onActivityResult, which saves the URI for later loads by initUserInfo.
 */
package com.cytedex.express.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zenvivel.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.cytedex.express.App
import com.cytedex.express.R
import com.cytedex.express.adapter.PayOrderListAdapter
import com.cytedex.express.bean.PayOrderListBean
import com.cytedex.express.dialog.DelSureDialog
import com.cytedex.express.dialog.NameEditDialog
import com.cytedex.express.dialog.QuitDialog
import com.cytedex.express.manager.AccountManager
import com.cytedex.express.manager.PayManager
import com.cytedex.express.utils.TimeUtils

class UserInfoActivity : BaseActivity() {
    /**
     * Each view is looked up on first access, so none of these may be touched before
     * setContentView in onCreate.
     */
    private val vip_ad_layout: ConstraintLayout by lazy { findViewById(R.id.vip_ad_layout) }
    private val img_head_bg: ImageView by lazy { findViewById(R.id.img_head_bg) }
    private val img_back: ImageView        by lazy { findViewById(R.id.img_back) }
    private val vip_banner_img: ImageView by lazy { findViewById(R.id.vip_banner_img) }
    private val vip_ad_txt: TextView by lazy { findViewById(R.id.vip_ad_txt) }
    private val vip_surplustimes: AppCompatButton by lazy { findViewById(R.id.vip_surplustimes) }
    private val imgHead: ImageView  by lazy { findViewById(R.id.img_head) }
    private val txt_nickname: TextView by lazy { findViewById(R.id.txt_nickname) }
    private val img_edit: ImageView by lazy { findViewById(R.id.img_edit) }
    private val listview: RecyclerView by lazy { findViewById(R.id.listview) }
    private val img_no_pay: ImageView by lazy { findViewById(R.id.img_no_pay) }
    private val btn_deluser: Button by lazy { findViewById(R.id.btn_deluser) }
    private val btn_quit: Button by lazy { findViewById(R.id.btn_quit) }
    var mGson = Gson()
    /**
     * Holds the most recent parsed order list. It stays null until requestOrderList gets a
     * successful response.
     */
    var mPayOrderListBean: PayOrderListBean? = null
    var mAdapter: PayOrderListAdapter? = null
    /**
     * Request code sent with the picker intent and matched again in onActivityResult.
     */
    var REQUEST_ALBUM = 1

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_userinfo)
        UMPostUtils.onEvent(this,"user_detail_show")
        imgHead.setOnClickListener {
            takePictureFromAlbum()
        }
        img_back.setOnClickListener {
            finish()
        }
        img_edit.setOnClickListener {
            showEditDialog()
        }
        txt_nickname.setOnClickListener {
            showEditDialog()
        }
        btn_quit.setOnClickListener {
            UMPostUtils.onEvent(this,"user_detail_logout_click")
            val quitDialog = QuitDialog(this@UserInfoActivity, object : QuitDialog.DialogCallBack {
                override fun onOk() {
                    AccountManager.getInstance().quitLogin(this@UserInfoActivity)
                    finish()
                }
            })
            quitDialog.show()
        }
        vip_surplustimes.setOnClickListener {
            UMPostUtils.onEvent(this,"user_detail_purchase_click")
            val intent = Intent(this@UserInfoActivity, PriceActivity::class.java)
            startActivity(intent)
        }
        // The empty-orders image is visible by default. Only a non-empty order list hides it.
        img_no_pay.visibility = View.VISIBLE

        btn_deluser.setOnClickListener {
            UMPostUtils.onEvent(this,"user_detail_wipeoff_click")
            val delSureDialog = DelSureDialog(this@UserInfoActivity, object : DelSureDialog.DialogCallBack {
                override fun onOk() {
                    val context: Context = this@UserInfoActivity
                    // Deletion runs only after the user confirms in DelSureDialog, and it is keyed
                    // by the ticket's customerId.
                    AccountManager.getInstance().unRegister(context, App.sThirdLoginTicket?.data?.userDo?.customerId!!, object : AccountManager.QueryCallback {
                        override fun querySuccess(json: String) {
                            // Success is detected by the substring "SUCCESS" anywhere in the
                            // response. Any other reply does nothing: there is no toast and the
                            // screen stays open.
                            if(json.indexOf("SUCCESS") > -1) {
                                // The UI work is wrapped in runOnUiThread so it runs correctly
                                // whichever thread delivers the callback. Local login state is
                                // cleared before the screen closes.
                                runOnUiThread {
                                    AccountManager.getInstance().quitLogin(context)
                                    Toast.makeText(context, "用户注销成功", Toast.LENGTH_LONG).show()
                                    finish()
                                }

                            }
                        }

                        override fun queryError(msg: String) {
                            runOnUiThread {
                                Toast.makeText(context, "删除用户失败，请检查网络重试!", Toast.LENGTH_LONG).show()
                            }
                        }
                    })
                }
            })
            delSureDialog.show()
        }
        // The adapter is attached empty here, and requestOrderList fills it later. initUserInfo
        // runs first, so during that call mPayOrderListBean is still null and the generic VIP
        // title is shown until orders arrive.
        mAdapter = PayOrderListAdapter(this)
        listview.layoutManager = LinearLayoutManager(this)
        listview.adapter = mAdapter
        initUserInfo()
        requestOrderList()

    }

    private fun takePictureFromAlbum() {
        val intentPick = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intentPick.addCategory(Intent.CATEGORY_OPENABLE)
        intentPick.type = "image/*"
        // If no app can handle the picker intent, tapping the avatar does nothing.
        if (intentPick.resolveActivity(packageManager) != null) {
            startActivityForResult(intentPick, REQUEST_ALBUM)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick returns here, and the current avatar stays as it is.
        if (resultCode != RESULT_OK)
            return
        if (requestCode == REQUEST_ALBUM) {
            try {
                // The picked URI is stored as a string so initUserInfo can reload it later through
                // Uri.parse; its read grant is made persistable so that it outlives this process.
                contentResolver.takePersistableUriPermission(data!!.data!!, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val uri = data.data.toString()
                AccountManager.getInstance().saveHeadImgUrl(uri)
                Glide.with(this).load(Uri.parse(uri)).apply(
                    RequestOptions().transforms(
                    CenterCrop(),
                    RoundedCorners(100))).into(imgHead)
            } catch (e: Exception) {
                // Any failure is only logged; this includes a null result intent or URI, which
                // fails on the !! inside the try. If the failure happens before saveHeadImgUrl,
                // the stored avatar is unchanged.
                e.printStackTrace()
            }

        }
    }

    /**
     * The new nickname is saved through AccountManager and written straight into the TextView,
     * without calling initUserInfo again.
     */
    fun showEditDialog(){
        val nameEditDialog = NameEditDialog(this@UserInfoActivity, object : NameEditDialog.DialogCallBack{
            override fun onOk(nickname: String) {
                AccountManager.getInstance().saveNickName(nickname)
                txt_nickname.text = nickname
            }
        })
        nameEditDialog.show()
    }

    /**
     * Fetches the user's paid orders by customerId. Both an empty list and an error leave the
     * screen in its default state: the empty-orders image stays and the header keeps the text from
     * initUserInfo.
     */
    fun requestOrderList(){
        PayManager.getInstance().queryOrderList(
            this@UserInfoActivity,
            App.sThirdLoginTicket?.data?.userDo?.customerId!!, object :
            PayManager.CallBack {
                override fun success(json: String) {
                    // Parsing and the assignment happen on the callback's thread. Only the view
                    // updates below are posted to the UI thread.
                    mPayOrderListBean = mGson.fromJson(json,PayOrderListBean::class.java)
                    if(mPayOrderListBean?.data != null) {
                        if (mPayOrderListBean!!.data.size > 0) {
                            runOnUiThread {
                                mAdapter?.setData(mPayOrderListBean!!.data)
                                mAdapter?.notifyDataSetChanged()
                                // The header title is built from the first order, for example an
                                // fp_title of "Annual" gives "AnnualVIP".
                                vip_ad_txt.text = mPayOrderListBean!!.data.get(0).fp_title + "VIP"
                                img_no_pay.visibility = View.GONE
                            }
                        }
                    }
                }
                override fun error(msg: String) {

                }
            })
    }

    /**
     * Fills the header in two stages. The first stage, which needs a login ticket, sets the
     * avatar, the nickname and a year text taken from the membership expiry time. The second stage
     * always overwrites vip_surplustimes in both of its branches, so the year text from the first
     * stage never stays on screen.
     */
    fun initUserInfo(){
        if(App.sThirdLoginTicket != null){
            // Values starting with "http" are loaded as remote URLs. Anything else is treated as
            // the content URI string saved by onActivityResult and parsed back with Uri.parse.
            if(AccountManager.getInstance().headImgUrl.startsWith("http")){
                Glide.with(this).load(AccountManager.getInstance().headImgUrl).apply(
                    RequestOptions().transforms(
                        CenterCrop(),
                        RoundedCorners(100))).into(imgHead)
            }else {
                Glide.with(this).load(Uri.parse(AccountManager.getInstance().headImgUrl)).apply(
                    RequestOptions().transforms(
                        CenterCrop(),
                        RoundedCorners(100))).into(imgHead)
            }
            txt_nickname.text = AccountManager.getInstance().nickName
            val vipTime = App.sThirdLoginTicket?.data?.userDo?.customerMemberExpireTime
            vip_surplustimes.text = TimeUtils.getYearByTime(vipTime!!)
        }
        // For members, the button shows the expiry text built from vipLimitDay and the large VIP
        // banner. Everyone else gets the purchase prompt and the non-VIP banner.
        if(AccountManager.getInstance().isVip){
            var desc = "会员" + AccountManager.getInstance().vipLimitDay + "到期"

            vip_surplustimes.text = desc
            // This branch uses the first order's title if a list has already loaded. On the call
            // from onCreate the bean is still null, so the fixed title below is used.
            if(mPayOrderListBean != null){
                vip_ad_txt.text = mPayOrderListBean!!.data.get(0).fp_title + "VIP"
            }else{
                vip_ad_txt.text = "尊贵的VIP"
            }
            vip_banner_img.setImageResource(R.drawable.vip_big_bg)
        }else{
            vip_ad_txt.text = "VIP去广告"
            vip_surplustimes.text = "立即购买VIP"
            vip_banner_img.setImageResource(R.drawable.no_vip_big_bg)
        }
    }
}
