/*
 * Shows a list of courier companies grouped under the first pinyin letter of each name, with an
 * A–Z side bar that scrolls the list and a row of shortcut buttons. Tapping a company passes the
 * tracking number from the launching intent and that company's code to the presenter. SF lookups
 * first open a phone dialog and send the entered digits along. onCreate must call initView before
 * initEvent and initData, because both dereference mRecyclerView and mBarList, which are set
 * there. Presenter callbacks hide the ProgressBar through runOnUiThread, so they may arrive on any
 * thread.
 */
package com.cytedex.express.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvivel.umlibrary.UMPostUtils
import com.cytedex.express.App
import com.cytedex.express.ExpreseePresenter
import com.cytedex.express.ExpressContract
import com.cytedex.express.R
import com.cytedex.express.adapter.ExpressItemAdapter
import com.cytedex.express.bean.OrderBeanV2
import com.cytedex.express.utils.DialogUtils
import com.cytedex.express.utils.PinyinUtils
import com.cytedex.express.view.AZView.AZItemEntity
import com.cytedex.express.view.AZView.AZTitleDecoration
import com.cytedex.express.view.AZView.AZWaveSideBarView
import com.cytedex.express.view.AZView.LettersComparator

import java.util.Collections

class ExpressActivity : BaseActivity(), ExpressContract.Presenter,View.OnClickListener {
    private var mContext: Context? = null
    private var mAdapter: ExpressItemAdapter? = null
    private var mPresenter: ExpreseePresenter? = null


    /**
     * Each lazy view is looked up on first access, so none may be touched before setContentView in
     * onCreate.
     */
    private val top_layout: RelativeLayout by lazy {
        findViewById(R.id.top_layout)
    }

    private val close_img: ImageView by lazy {
        findViewById(R.id.close_img)
    }

    private val head_layout: LinearLayout by lazy {
        findViewById(R.id.head_layout)
    }

    private val order_txt: TextView by lazy {
        findViewById(R.id.order_txt)
    }

    private val sto_layout: LinearLayout by lazy {
        findViewById(R.id.sto_layout)
    }
    private val sf_layout: LinearLayout by lazy {
        findViewById(R.id.sf_layout)
    }
    private val yto_layout: LinearLayout by lazy {
        findViewById(R.id.yto_layout)
    }
    private val yd_layout: LinearLayout by lazy {
        findViewById(R.id.yd_layout)
    }
    private val zto_layout: LinearLayout by lazy {
        findViewById(R.id.zto_layout)
    }
    private val dbl_layout: LinearLayout by lazy {
        findViewById(R.id.dbl_layout)
    }
    private val yzpy_layout: LinearLayout by lazy {
        findViewById(R.id.yzpy_layout)
    }
    private val jdky_layout: LinearLayout by lazy {
        findViewById(R.id.jdky_layout)
    }

    private val recycler_list: RecyclerView by lazy {
        findViewById(R.id.recycler_list)
    }

    private val bar_list: AZWaveSideBarView by lazy {
        findViewById(R.id.bar_list)
    }

    private val loading: ProgressBar by lazy {
        findViewById(R.id.loading)
    }

    /**
     * Holds the same view as recycler_list but stays null until initView assigns it.
     */
    private var mRecyclerView: RecyclerView? = null
    //属于 AZ 的
    private var mBarList: AZWaveSideBarView? = null

    /**
     * Replaced by the "order" extra in onCreate, shown in the header and sent with every lookup.
     */
    var mOrder:String? = ""
    /**
     * Overwritten on each successful lookup.
     */
    var mOrderBean:OrderBeanV2 = OrderBeanV2()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_express_list)
        this.mContext = this@ExpressActivity
        mPresenter = ExpreseePresenter(this)

        if (intent != null) {
            mOrder = intent.getStringExtra("order")
        }

        initView()
        initEvent()
        initData()

        // Logs an analytics event each time the screen is created.
        UMPostUtils.onEvent(this,"show_courier_services_company")
    }

    private fun initData() {

        // Both arrays come from App and must be at least as long as each other's pairing needs:
        // fillData reads letters[i] for every name index i, so a shorter letters array throws.
        var name: Array<String> = App.sExpressName!!
        var letters: Array<String> = App.sExpressLetter!!

        var list = fillData(name, letters)

        //使用系统提供的方法排序
        Collections.sort(list, LettersComparator())

        mAdapter = ExpressItemAdapter(list, this)
        // A single listener serves every row; only "SF" goes through the phone dialog, and every
        // other code is requested at once.
        mAdapter?.setItemClickListener(object : ExpressItemAdapter.onItemClickListener {
            override fun itemClick(companyCode: String) {

                if (companyCode == "SF") {
                    DialogUtils.showCheckPhone(mContext!!, object : DialogUtils.onCodeDialogListener {
                        // Cancelling hides the spinner, although no request has started at that
                        // point.
                        override fun cancelClick() {
                            showloadingView(false)
                        }

                        override fun okClick(code: String) {
                            // The digits typed in the dialog go along as the phone check.
                            requestOrder("SF",mOrder!!,code)
                        }
                    })
                } else {
                    requestOrder(companyCode,mOrder!!)
                }
            }
        })

        mRecyclerView!!.adapter = mAdapter
    }

    //传入原始data 返回 转化后的data
    private fun fillData(data: Array<String>, icon : Array<String>): MutableList<AZItemEntity<String>> {
        val mData: MutableList<AZItemEntity<String>> = arrayListOf()
        // For each name, the first letter of its pinyin is uppercased. A name whose pinyin starts
        // with "s" gets "S", and one starting with a digit or other non-letter falls under "#".
        for (i in 0 until data.size) {
            val item: AZItemEntity<String> = AZItemEntity()
            item.value = data[i]
            val pinYinStr = PinyinUtils.getPingYin(data[i])
            val str: String = pinYinStr.substring(0, 1)
            if (str.toUpperCase().matches("[A-Z]".toRegex())) {
                item.sortLetters = str.toUpperCase()
            } else {
                item.sortLetters = "#"
            }
            // The code keeps its case as the request code but is lowercased for the icon, so "SF"
            // gives the icon "sf" and the code "SF".
            item.mIcon = icon[i].toLowerCase()
            item.expressCode = icon[i]
            mData.add(item)
        }
        return mData
    }

    private fun initEvent() {

        //索引和列表联动
        mBarList!!.setOnLetterChangeListener { letter ->
            val pos: Int = mAdapter!!.getSortLettersFirstPosition(letter)

            // 有则跳转
            if (pos != -1) {
                // getSortLettersFirstPosition returns -1 when no item has that letter, and then
                // nothing scrolls. With the LinearLayoutManager set in initView, the first branch
                // runs and puts the first item of the group flush at the top. The plain
                // scrollToPosition fallback only brings it into view.
                if (mRecyclerView!!.layoutManager is LinearLayoutManager) {
                    val llm: LinearLayoutManager =
                        mRecyclerView!!.layoutManager as LinearLayoutManager
                    llm.scrollToPositionWithOffset(pos, 0)
                } else {
                    mRecyclerView!!.layoutManager!!.scrollToPosition(pos)
                }
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        mRecyclerView = findViewById(R.id.recycler_list)
        // Must run before the decoration and before initEvent's scroll cast.
        mRecyclerView!!.layoutManager = LinearLayoutManager(mContext)
        // 设置 recycle 的 item 分割线
        //设置 header、 group 高度， 颜色，Decoration 一行代码完事(Set the header, group height, color, Decoration a line done)
        mRecyclerView!!.addItemDecoration(AZTitleDecoration(AZTitleDecoration.TitleAttributes(mContext)))

        mBarList = findViewById(R.id.bar_list)

        // Shows the order number as received. A missing extra prints "null".
        order_txt.text = "快递单号:$mOrder"

        close_img.setOnClickListener {
            finish()
        }

        // All eight shortcut rows share onClick, which maps the view id to a company code.
        sto_layout.setOnClickListener(this)
        sf_layout.setOnClickListener(this)
        yto_layout.setOnClickListener(this)
        yd_layout.setOnClickListener(this)
        zto_layout.setOnClickListener(this)
        dbl_layout.setOnClickListener(this)
        yzpy_layout.setOnClickListener(this)
        jdky_layout.setOnClickListener(this)
    }

    /**
     * phone defaults to empty, and only SF callers fill it. The spinner is shown before the call,
     * and each of the four callback branches hides it again.
     */
    fun requestOrder(shipperCode:String,order:String,phone:String = "") {

        mOrder = order
        showloadingView(true)

        // The phone digits (empty but for SF) and false are passed on to the presenter.
        mPresenter?.requestOrder(shipperCode,phone,
            mOrder!!,false,object :
            ExpressContract.RequestOrderCallback {
            // The cached path and the plain response path only stop the spinner and keep
            // mOrderBean unchanged.
            override fun onLoadCache() {
                showloadingView(false)
            }

            override fun onResponse() {
                showloadingView(false)
            }

            // On failure, the spinner stops and a toast asks the user to check the tracking
            // number.
            override fun onFailure(msg: String) {
                showloadingView(false)
                showToastForThread("查询失败,请确定单号是否正确！")
            }

            // Keeps the latest result in mOrderBean.
            override fun onSuccess(orderBean: OrderBeanV2) {
                showloadingView(false)
                mOrderBean = orderBean
            }

        })
    }

    override fun onClick(v: View?) {
        // For example, tapping yd_layout sends "YD". The SF row repeats the list's phone-dialog
        // path so that both entry points behave the same.
        when (v!!.id) {
            R.id.sto_layout -> {
                requestOrder("STO",mOrder!!)
            }
            R.id.sf_layout -> {
                DialogUtils.showCheckPhone(this, object : DialogUtils.onCodeDialogListener {
                    override fun cancelClick() {
                        showloadingView(false)
                    }

                    override fun okClick(code: String) {
                        requestOrder("SF",mOrder!!,code)
                    }
                })
            }
            R.id.yto_layout -> {
                requestOrder("YTO",mOrder!!)
            }
            R.id.yd_layout -> {
                requestOrder("YD",mOrder!!)
            }
            R.id.zto_layout -> {
                requestOrder("ZTO",mOrder!!)
            }
            R.id.dbl_layout -> {
                requestOrder("DBL",mOrder!!)
            }
            R.id.yzpy_layout -> {
                requestOrder("YZPY",mOrder!!)
            }
            R.id.jdky_layout -> {
                requestOrder("JDKY",mOrder!!)
            }
        }
    }

    fun showToastForThread(msg:String) {
        // runOnUiThread runs the block at once when already on the main thread and otherwise posts
        // it there, so the presenter callbacks may call this from a worker thread.
        runOnUiThread {
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
        }
    }

    fun showloadingView(flag:Boolean) {
        runOnUiThread {
            // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
            if (flag)
                loading.visibility = View.VISIBLE
            else
                loading.visibility = View.GONE
        }
    }

}
