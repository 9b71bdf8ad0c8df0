/*
 * Lists paid orders, with one row per entry showing the update time, the title and the price in
 * yuan. The data comes only from setData, and the list starts empty.
 */
package com.cytedex.express.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytedex.express.R
import com.cytedex.express.bean.PayOrderListBean
import com.cytedex.express.utils.TimeUtils

class PayOrderListAdapter(context: Context) : RecyclerView.Adapter<PayOrderListAdapter.ViewHolder>(), View.OnClickListener {
    private var list: List<PayOrderListBean.DataBean> = ArrayList()
    private var mContext: Context = context

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var timeTxt: TextView?
        var priceTitleTxt:TextView?
        var priceTxt:TextView?

        init {
            timeTxt = itemView.findViewById(R.id.txt_time)
            priceTitleTxt = itemView.findViewById(R.id.txt_price_title)
            priceTxt = itemView.findViewById(R.id.txt_price)

        }
    }

    /**
     * Replaces the rows only when given a non-empty list. A null or empty list keeps the old rows.
     * No change notification is sent, so the caller must refresh the view.
     */
    fun setData(list: List<PayOrderListBean.DataBean>? = null) {
        if (list != null && !list.isEmpty()) {
            this.list = list
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_payorder, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        // The update time is divided by 1000 before formatting, so 1500000000000 is passed as
        // 1500000000.
        holder.timeTxt?.text=TimeUtils.getYYMMDDHHMM(list[position].orderUpdateTime.toLong() /1000)
        holder.priceTitleTxt?.text=list[position].fp_title.toString()
        // Formats the price as a Double with the yuan sign appended, so a value of 12 is shown as
        // "12.0元".
        holder.priceTxt?.text=list[position].orderPrice.toDouble().toString()+"元"

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onClick(v: View) {
    }
}
