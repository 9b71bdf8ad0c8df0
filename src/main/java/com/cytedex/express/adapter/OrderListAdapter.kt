/*
 * Shows the saved express-tracking orders in a RecyclerView and lets the user open, re-query,
 * annotate or delete each one. setType copies a subset of the shared App.sOrderList into
 * mOrderList, and onBindViewHolder draws that subset with the last list entry at the top. A row
 * click either opens the stored result or asks ExpreseePresenter for a new query, with SF numbers
 * going through a phone check dialog first. The edit and delete buttons carry the order data in
 * their view tags, which the adapter's single onClick reads back. Remark and delete changes are
 * saved and announced with a local ACTION_DATA_REFRESH broadcast, and UI updates are posted to the
 * activity's UI thread so network callbacks can call them.
 */
package com.cytedex.express.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.zenvivel.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.cytedex.express.App
import com.cytedex.express.ExpreseePresenter
import com.cytedex.express.ExpressContract
import com.cytedex.express.R
import com.cytedex.express.bean.OrderBeanV2
import com.cytedex.express.dialog.RemarksDialog
import com.cytedex.express.utils.DialogUtils
import com.cytedex.express.utils.SerializableUtils

import java.util.ArrayList

class OrderListAdapter(
    context: Activity,
    presenter: ExpreseePresenter
) : RecyclerView.Adapter<OrderListAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * Most methods dereference this with !!, so they expect it to be set. Only showToastForThread
     * and showNoneDialog check it for null first.
     */
    var mActivity: Activity? = context
    /**
     * Holds the filtered view of App.sOrderList chosen by setType. For "全部" this is the same list
     * object; for the other two filters it is a copy, from which delOrder removes the order too.
     */
    private var mOrderList = ArrayList<OrderBeanV2>()
    private var mPresenter: ExpreseePresenter? = presenter
    private var mGson = Gson()
    /**
     * Optional overlay set through setLoadingView. While it is null, showloadingView does nothing.
     */
    private var loadingView: View? = null

    fun setLoadingView(v: View?) {
        loadingView = v
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An order with no data or expressCompany binds with a blank carrier and status.
        try {
            // Items are shown in reverse order of the list
            val index = mOrderList.size - 1 - position
            val expressName = mOrderList[index].data?.expressCompany?.expressName ?: ""
            val number = mOrderList[index].number
            val state = mOrderList[index].data?.deliveryStatus ?: ""
            holder.order.text = "$expressName:$number"
            holder.order_status.text = "订单状态:[$state]"
            holder.order_date.text = mOrderList[index].queryDate
            Glide.with(mActivity!!)
                .load(
                    mOrderList[index].data?.expressCompany?.expressLogo?.replace(
                        "\\",
                        ""
                    )
                )
                .into(holder.icon)
            // onClick reads this tag back as the order number that delOrder looks for in the
            // shared list.
            holder.deleteButton.tag = mOrderList[index].number

            if (!mOrderList[index].remark.isNullOrEmpty()) {
                holder.remark_img.visibility = View.VISIBLE
                holder.remark_txt.visibility = View.VISIBLE
                holder.remark_txt.text = mOrderList[index].remark
                // The tag is "number|remark". With no remark it is "number|", so splitting on "|"
                // still gives a second, empty part at index 1.
                holder.edit_btn.tag =  mOrderList[index].number + "|" + mOrderList[index].remark
            } else {
                holder.edit_btn.tag =  mOrderList[index].number + "|"
                holder.remark_img.visibility = View.GONE
                holder.remark_txt.visibility = View.GONE
            }



            holder.item_layout.setOnClickListener {
                UMPostUtils.onEvent(mActivity!!, "oder_list_click")
                // Times are compared in seconds. An order last queried 3600 s ago is under the
                // 7200 s limit, so the stored result opens without a network call.
                if (state == "已签收" || System.currentTimeMillis() / 1000 - mOrderList[index].lastQueryServiceTime < 7200L) {
                    // 已签收或查询间隔时间没有2小时
                    val json: String = mGson.toJson(mOrderList[index])
                    mPresenter?.jumpResultActivity(mOrderList[index].number, json)

                } else {
                    // SF numbers go through the phone check dialog first
                    if (number?.toLowerCase()?.indexOf("sf")?.equals(-1) != true
                        && number?.toUpperCase()?.indexOf("SF")?.equals(-1) != true
                    ) {
                        // Reached when the number contains "sf" in any letter case, for example
                        // "sf1234" or "SF1234", because both case-converted checks then find a
                        // match.
                        requestSFOrder(number)
                    } else {
                        // Shows the overlay before the query. Every callback path hides it again.
                        showloadingView(true)
                        mPresenter?.requestOrder(number, false,
                            object : ExpressContract.RequestOrderCallback {
                                override fun onLoadCache() {
                                    showloadingView(false)
                                }

                                override fun onResponse() {
                                    showloadingView(false)
                                }

                                override fun onFailure(msg: String) {
                                    showloadingView(false)
                                    showNoneDialog(msg)
                                }

                                override fun onSuccess(orderBean: OrderBeanV2) {
                                    showloadingView(false)

                                    // On this path only a successful query triggers a list redraw,
                                    // posted to the UI thread.
                                    mActivity?.runOnUiThread {
                                        notifyDataSetChanged()
                                    }
                                }
                            })
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Opens the phone check dialog and queries only after OK. Cancel just hides the loading
     * overlay.
     */
    private fun requestSFOrder(order: String) {
        DialogUtils.showCheckPhone(mActivity!!, object : DialogUtils.onCodeDialogListener {
            override fun cancelClick() {
                showloadingView(false)
            }

            override fun okClick(code: String) {
                showloadingView(true)
                // The phone check dialog passes its entered text as the second argument, alongside
                // the fixed "SF" company code.
                mPresenter?.requestOrder("SF", code, order, false,
                    object : ExpressContract.RequestOrderCallback {
                        override fun onLoadCache() {
                            showloadingView(false)

                        }

                        override fun onResponse() {
                            showloadingView(false)
                        }

                        override fun onFailure(msg: String) {
                            showloadingView(false)
                            showNoneDialog(msg)
                        }

                        // Unlike the non-SF path, success here hides the overlay without calling
                        // notifyDataSetChanged.
                        override fun onSuccess(orderBean: OrderBeanV2) {
                            showloadingView(false)
                        }
                    }
                )
            }
        })
    }



    override fun getItemCount(): Int {
        return mOrderList.size
    }



    /**
     * Kotlin runs property initializers and init blocks in source order. Each init block must stay
     * below the views it uses, or it would touch them before they are assigned.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val order: TextView = itemView.findViewById(R.id.order)
        val order_status: TextView = itemView.findViewById(R.id.order_status)
        val item_layout: LinearLayout = itemView.findViewById(R.id.item_layout)
        val icon: ImageView = itemView.findViewById(R.id.icon)

        init {
            order.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        val order_date: TextView = itemView.findViewById(R.id.order_date)
        val edit_btn : ImageView = itemView.findViewById(R.id.edit_btn)
        val remark_txt : TextView = itemView.findViewById(R.id.remark_txt)
        val remark_img : ImageView = itemView.findViewById(R.id.remark_img)
        val deleteButton: ImageView = itemView.findViewById(R.id.del_btn)

        /**
         * All holders share the adapter as their click listener, so onClick tells the buttons
         * apart by view id.
         */
        init {
            edit_btn.setOnClickListener(this@OrderListAdapter)
            deleteButton.setOnClickListener(this@OrderListAdapter)

        }
    }

    /**
     * Any view id other than the two buttons is ignored.
     */
    override fun onClick(v: View) {

        val id = v.id
        if (id == R.id.del_btn) {
            val order = v.tag as String
            delOrder(order)
        }  else if (id == R.id.edit_btn) {
            val tag = v.tag as String
            // For a tag "AB12|note", order is "AB12" and remark is "note". Text after a second "|"
            // is not passed on.
            showEditDialog(tag.split("|")[0],tag.split("|")[1])
        }
    }

    /**
     * The dialog opens pre-filled with the current remark. The OK callback stores the new value
     * and logs an analytics event.
     */
    private fun showEditDialog(order: String,remark:String) {
        val mRemarksDialog =
            RemarksDialog(mActivity!!, remark,
                object : RemarksDialog.OnClick {
                    override fun OkClick(value: String) {
                        UMPostUtils.onEvent(mActivity!!, "fp_comment")
                        editRemark(value, order)
                    }
                })
        mRemarksDialog.show()
    }

    /**
     * Sets the remark on every shared-list entry with a matching number, not only the first. The
     * filtered lists hold the same order objects, so the new remark shows in any filter. The
     * result is then saved through the presenter and announced by broadcast.
     */
    private fun editRemark(value: String, order: String) {
        val size: Int = App.sOrderList.orderList.size
        for (i in 0 until size) {
            if (App.sOrderList.orderList[i].number == order) {
                App.sOrderList.orderList[i].setRemark(value)
            }
        }
        mPresenter!!.saveAppOrderList()

        notifyDataSetChanged()
        sendDataRefreshBroadcast()
    }

    /**
     * Records the event, removes the order, redraws, writes the whole shared list to the
     * "orderlist" file, and then broadcasts the change.
     */
    private fun delOrder(order: String) {
        UMPostUtils.onEvent(mActivity!!.applicationContext, "delete_express")
        val size: Int = App.sOrderList.orderList.size
        // Only the first matching entry is removed, from the shared list and from this filter's
        // copy. The break also stops the loop before it goes past the shortened size.
        for (i in 0 until size) {
            if (App.sOrderList.orderList[i].number == order) {
                mOrderList.remove(App.sOrderList.orderList.removeAt(i))
                break
            }
        }
        notifyDataSetChanged()
        // This saves the list directly through SerializableUtils, while editRemark saves it
        // through the presenter.
        SerializableUtils.inputSerializableFile(App.sOrderList, "orderlist")
        sendDataRefreshBroadcast()
    }

    /**
     * Can be called from any thread, because the visibility change is posted to the UI thread.
     */
    fun showloadingView(flag: Boolean) {
        if (loadingView == null) return
        mActivity!!.runOnUiThread {
            if (flag) {
                loadingView!!.visibility = View.VISIBLE
            } else {
                loadingView!!.visibility = View.GONE
            }
        }
    }

    /**
     * Only receivers registered with LocalBroadcastManager for "ACTION_DATA_REFRESH" in this app
     * get this intent.
     */
    fun sendDataRefreshBroadcast() {
        val intent = Intent("ACTION_DATA_REFRESH")
        val localBroadcastManager = LocalBroadcastManager
            .getInstance(mActivity!!)
        localBroadcastManager.sendBroadcast(intent)
    }


    /**
     * Rebuilds mOrderList for "未签收" (not signed for), "已签收" (signed for) or "全部" (all). An unknown
     * type, or an empty shared list, leaves the previous list in place. It does not call
     * notifyDataSetChanged, so the caller must redraw.
     */
    fun setType(type: String) {
        if (App.sOrderList.orderList != null && App.sOrderList.orderList.size > 0) {
            when (type) {
                "未签收" -> {
                    mOrderList = ArrayList()
                    for (v in App.sOrderList.orderList) {
                        // An order with null data is left out of both status filters but is still
                        // shown under "全部".
                        if (v.data != null && v.data?.deliveryStatus != "已签收") {
                            mOrderList.add(v)
                        }
                    }
                }
                "已签收" -> {
                    mOrderList = ArrayList()
                    for (v in App.sOrderList.orderList) {
                        if (v.data != null && v.data?.deliveryStatus == "已签收") {
                            mOrderList.add(v)
                        }
                    }
                }
                "全部" -> {
                    // Here the adapter shares the shared list object itself, so changes to
                    // App.sOrderList show up directly.
                    mOrderList = App.sOrderList.orderList as ArrayList<OrderBeanV2>
                }
            }
        }
    }

    /**
     * Posts the toast to the UI thread so a background callback can call this.
     */
    fun showToastForThread(msg: String) {
        if (mActivity == null) return
        mActivity?.runOnUiThread {
            Toast.makeText(
                mActivity,
                msg,
                Toast.LENGTH_SHORT
            ).show()
        }
    }



    /**
     * Shows an error message in a custom MaterialDialog built from the nomsg_dialog layout.
     */
    fun showNoneDialog(msg: String) {
        if (mActivity == null) return
        mActivity?.runOnUiThread {

            val inflate: View? =
                mActivity?.layoutInflater?.inflate(R.layout.nomsg_dialog, null)
            // An empty message keeps the layout's own text in msg_txt.
            if (!TextUtils.isEmpty(msg)) {
                val txt: TextView? = inflate?.findViewById(R.id.msg_txt)
                txt?.text = msg
            }

            val builder = MaterialDialog.Builder(
                mActivity!!
            )
            // The false argument is passed as MaterialDialog's wrapInScrollView flag, so the
            // custom view is not wrapped in a scroll view.
            builder.customView(inflate!!, false).show()
        }
    }

}
