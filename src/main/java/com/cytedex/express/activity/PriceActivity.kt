/*
 * Shows the VIP plans, lets the user pick and pay for one, and handles restoring an earlier
 * purchase. onCreate sets the layout, wires the click handlers in initView, then requestPrice
 * fetches the plan JSON from PayManager, parses it with Gson and hands it to PriceAdapter. Tapping
 * a row stores that plan's id and title in mSelectFPID and mSelectFPName, and the buy button
 * passes the id to PayManager.submitOrder. Restoring goes through AccountManager.queryCustomer,
 * and an isBuyOk extra makes onStart show a delayed success dialog. View updates from manager
 * callbacks are posted through runOnUiThread.
 */
package com.cytedex.express.activity

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvivel.dtcommon.privacy.WebViewActivity
import com.zenvivel.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.cytedex.express.App
import com.cytedex.express.R
import com.cytedex.express.bean.PriceBean
import com.cytedex.express.dialog.SuccessDialog
import com.cytedex.express.manager.AccountManager
import com.cytedex.express.manager.PayManager
import com.cytedex.express.manager.WXManager
import android.content.Intent

class PriceActivity : BaseActivity() {

    /**
     * The views are looked up lazily, so each lookup runs on first use, after setContentView in
     * onCreate has inflated activity_pricevip.
     */
    private val top_layout: ConstraintLayout by lazy { findViewById(R.id.top_layout) }
    private  val  back_img:ImageView by lazy { findViewById(R.id.back_img)}
    private val title_txt: TextView by lazy{findViewById(R.id.title_txt)}
    private val restor_buy_txt: TextView by lazy { findViewById(R.id.restor_buy_txt) }
    private val vip_banner_layout: ConstraintLayout by lazy { findViewById(R.id.vip_banner_layout) }
    private val remove_ad_img: ImageView by lazy { findViewById(R.id.remove_ad_img) }
    private val vip_ad_txt: TextView by lazy { findViewById(R.id.vip_ad_txt) }
    private val banner_title: TextView by lazy { findViewById(R.id.banner_title) }
    private val vip_title: TextView by lazy { findViewById(R.id.vip_title) }
    private val listview: RecyclerView by lazy { findViewById(R.id.listview) }
    private val submit_layout: LinearLayout by lazy { findViewById(R.id.submit_layout) }
    private val buy_vip: Button by lazy { findViewById(R.id.buy_vip) }
    private val buy_know_layout: LinearLayout by lazy { findViewById(R.id.buy_know_layout) }

    private val loading: ProgressBar by lazy { findViewById(R.id.loading) }

    private val vip_xieyi: TextView by lazy { findViewById(R.id.vip_xieyi) }
    var mGson = Gson()
    /**
     * Empty until a plan row is tapped; the row click handler sets both this id and mSelectFPName
     * from the same list entry.
     */
    var mSelectFPID = ""
    var mSelectFPName  = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pricevip)
        initView()
        // Runs after initView so the adapter is already attached when the price data arrives.
        requestPrice()

    }



    private fun initView() {

        back_img.setOnClickListener {
            finish()
        }

        // The adapter starts with an empty list and is filled later by requestPrice.
        listview.setLayoutManager(LinearLayoutManager(this));
        listview.setAdapter(mAdapter)

        restor_buy_txt.setOnClickListener {
            // An account that is already VIP gets a toast and no server query.
            if(AccountManager.getInstance().isVip){
                Toast.makeText(this, "您已是会员,不需要恢复购买", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            UMPostUtils.onEvent(this, "resume_purchase")
            // The query result decides the screen: on error the user is sent to
            // RestoreBuyActivity; on success a dialog appears only if the account is VIP after the
            // query, otherwise nothing happens.
            AccountManager.getInstance().queryCustomer(this,object :AccountManager.VIPCallBack{
                override fun error(msg: String) {
                    runOnUiThread {
                        startActivity(Intent(this@PriceActivity, RestoreBuyActivity::class.java))
                    }

                }

                override fun success() {
                    if(AccountManager.getInstance().isVip){
                        UMPostUtils.onEvent(this@PriceActivity, "resume_purchase_click_succeed")
                        runOnUiThread {
                            // Confirming the dialog opens MainActivityV2 and closes this screen.
                            val successDialog =SuccessDialog(this@PriceActivity, "提示", "恢复购买成功 VIP已同步", object:SuccessDialog.OnClick{
                                override fun sure() {
                                    startActivity(Intent(this@PriceActivity, MainActivityV2::class.java))
                                    finish()
                                }

                            })
                            successDialog.show()
                        }

                    }
                }

            })
        }

        buy_know_layout.setOnClickListener {

            startActivity(Intent(this,BuyKnowActivity::class.java))
        }

        vip_xieyi.setOnClickListener {
            // setClass changes and returns this activity's own launching intent, so any extras it
            // already carries go along with the BUNDLE extra to WebViewActivity.
            val data = intent.setClass(this, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("title", "会员服务协议")
            bundle.putString("web_url", "https://agreement.example/member-service-agreement")
            data.putExtra("BUNDLE", bundle)
            startActivity(data)
        }

        // The checks run in order: WeChat must be installed, then the user must be logged in;
        // failing either shows a toast and stops, and a failed login check also opens
        // LoginWXActivity.
        buy_vip.setOnClickListener {
            if(!WXManager.getInstance().isWeixinAvailable(this)){
                Toast.makeText(this, "手机中未安装微信，请先安装微信客户端", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            if(!AccountManager.getInstance().isLogin()){
                Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show()
                startActivity(Intent(this, LoginWXActivity::class.java))
                return@setOnClickListener
            }
            // Sends the plan id chosen in the list, together with the logged-in customer's id, to
            // PayManager.
            PayManager.getInstance().submitOrder(this, mSelectFPID, App.sThirdLoginTicket?.data?.userDo?.customerId!!)

            // The analytics event carrying the chosen plan's title is logged only when a row has
            // been tapped; otherwise a toast asks the user to choose a plan.
            if(!TextUtils.isEmpty(mSelectFPName)){
                val hashMap = HashMap<String, String>()
                hashMap.put("perchase", mSelectFPName)
                UMPostUtils.onEventMap(this, "perchase_perchase_click", hashMap)
            }else{
                Toast.makeText(this, "请选择一个套餐", Toast.LENGTH_LONG).show()
            }

        }

    }

    /**
     * Can be called from callback code because the visibility change is posted to the UI thread;
     * true shows the spinner and false removes it from the layout.
     */
    fun showloadingView(flag :Boolean){
        runOnUiThread {
            if(flag){
                loading.visibility=View.VISIBLE
            }else{
                loading.visibility=View.GONE
            }
        }
    }

    /**
     * Waits 3000 ms before showing the dialog; confirming it starts MainActivityV2 in a fresh task
     * and finishes this activity.
     */
    private fun showBuySuccessDialog() {
        Handler().postDelayed({
            val successDialog = SuccessDialog(this, "购买成功"
                , "恭喜您成为VIP"
                , object : SuccessDialog.OnClick {
                override fun sure() {
                    val mainactivityIntent = Intent(this@PriceActivity, MainActivityV2::class.java)
                    // CLEAR_TASK together with NEW_TASK removes the existing activities of the
                    // task, so MainActivityV2 becomes its only screen.
                    mainactivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    mainactivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(mainactivityIntent)
                    finish()
                }
            })
            successDialog.show()
        }, 3000)
    }

    /**
     * Checked on every start, so the dialog appears whenever this activity starts with isBuyOk set
     * to true in its intent.
     */
    override fun onStart() {
        super.onStart()
        if (intent != null) {
            if( intent.getBooleanExtra("isBuyOk",false)){
                showBuySuccessDialog()
            }
        }
    }


    /**
     * On error only the spinner is hidden and the list stays empty.
     */
    private fun requestPrice() {
        showloadingView(true)
        PayManager.getInstance().requestPricesList(object : PayManager.CallBack {
            override fun error(msg: String) {
                showloadingView(false)
            }

            override fun success(json: String) {
                showloadingView(false)
                // Parsing happens on the callback's thread; only the adapter update is posted to
                // the UI thread.
                val listBean = mGson.fromJson(json, PriceBean::class.java)



                // A null parse result or missing data leaves the list unchanged.
                if (null!=listBean && listBean.data!=null){
                    runOnUiThread {
                        mAdapter?.setList(listBean.data)
                        mAdapter?.notifyDataSetChanged()
                    }
                }


            }

        })
    }


    internal var mAdapter = PriceAdapter()
    internal inner class PriceAdapter : RecyclerView.Adapter<ViewHolder>() {
        var list = ArrayList<PriceBean.DataBean>()

        // Sorting uses the natural order of PriceBean.DataBean, so that type must be Comparable;
        // the caller must call notifyDataSetChanged afterwards.
        fun setList(list: List<PriceBean.DataBean>) {
            this.list = list as ArrayList<PriceBean.DataBean>
            this.list.sort()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_price, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each row shows the current price, the plan title, the struck-through original price,
            // a day count derived from the title and the amount saved.
            holder.cur_price_txt?.text = "￥" + list.get(position).fpPrice.toString()
            holder.vip_type_txt?.text =  list.get(position).fpTitle.toString()
            holder.origin_price_txt?.text="￥"+list.get(position).fpOriginalPrice.toString()
            holder.origin_price_txt?.paint?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
            holder.vip_days?.text =getVipDayType(list.get(position).fpTitle)
           // Saving is rounded up to whole yuan: original 99 and price 68.5 give ceil(30.5) = 31,
           // shown as 立省31元.
           holder.lisheng_txt?.text="立省" +Math.ceil(list.get(position).fpOriginalPrice.toDouble() - list.get(position).fpPrice).toInt()+ "元"
            holder.view?.setOnClickListener {

                // Only rows currently attached to the RecyclerView are reset to the white
                // background before the tapped row turns yellow.
                val count = listview.getChildCount()
                for (i in 0..count-1) {
                    val childView = listview.getChildAt(i)
                    if (listview.getChildViewHolder(childView) != null) { //避免得到为null的holder.
                        val viewHolder = listview.getChildViewHolder(childView) as ViewHolder
                        val mRoot = viewHolder.view
                        mRoot?.setBackgroundResource(R.drawable.white_radius_bg)
                    }
                }
                holder.view?.setBackgroundResource(R.drawable.yellow_radius_bg)
                // These two fields are what the buy button reads when the order is placed.
                mSelectFPID = list.get(position).fpId
                mSelectFPName =list.get(position).fpTitle


            }

        }

        // Maps the four known plan titles to 1, 7, 30 or 365 days; any other title falls back to
        // the one-day label.
        private fun getVipDayType(type :String):String{
            when(type){
                "日卡"->{
                    return "1天"
                }

                "周卡"->{
                    return "7天"
                }

                "月卡"->{
                    return "30天"
                }

                "年卡"->{
                    return "365天"
                }
                else->{
                    return  "1天"
                }
            }
        }
    }


    /**
     * The fields are nullable and every binding uses safe calls, so an id missing from item_price
     * leaves that part of the row unset.
     */
    internal inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var vip_type_txt: TextView? = itemView.findViewById(R.id.vip_type_txt)
        var vip_days:TextView ?= itemView.findViewById(R.id.vip_days)
        var cur_price_txt: TextView ?= itemView.findViewById(R.id.cur_price_txt)
        var origin_price_txt: TextView ?= itemView.findViewById(R.id.origin_price_txt)
        var lisheng_txt: TextView? = itemView.findViewById(R.id.lisheng_txt)
        var view : ConstraintLayout ?= itemView.findViewById(R.id.bg)
    }
}
