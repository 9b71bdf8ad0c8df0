/*
 * Shows the tracking records of one order in a RecyclerView, with the last record in the list on
 * the top row and drawn in bold with the selected position icon. The records are read once from
 * the bean given to the constructor. When the adapter is built with a null bean, it shows no rows.
 * In each row, the phone number found in the status text is marked with a span. A tap on the
 * content text then opens a call dialog for that number and logs a "phone_click" event.
 */
package com.cytedex.express.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvivel.umlibrary.UMPostUtils
import com.cytedex.express.R
import com.cytedex.express.bean.OrderBeanV2
import com.cytedex.express.dialog.CallDialog
import com.cytedex.express.utils.TimeUtils
import com.cytedex.express.utils.Utils

class OrderStatusAdapter(context: Context, orderBean: OrderBeanV2?) :
    RecyclerView.Adapter<OrderStatusAdapter.ViewHolder>(), View.OnClickListener {
    /**
     * Starts out empty, so getItemCount returns 0 when the constructor receives no bean.
     */
    private var list: List<OrderBeanV2.DataBean.RecordListBean> = ArrayList()
    private var mContext: Context? = context

    init {
        if (orderBean != null) {
            val recordList = orderBean.data.recordList
            list = recordList
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var status_txt: TextView
        var position_img: ImageView
        var date_txt: TextView
        var content_txt: TextView
        var mStyle: SpannableStringBuilder = SpannableStringBuilder()
        /**
         * Set as the span over the phone number in every row that this holder binds.
         */
        var clickableSpan: ClickableSpan? = object : ClickableSpan() {
            override fun onClick(widget: View) {
            }
        }

        init {
            status_txt = itemView.findViewById(R.id.status_txt)
            position_img = itemView.findViewById(R.id.position_img)
            date_txt = itemView.findViewById(R.id.date_txt)
            content_txt = itemView.findViewById(R.id.content_txt)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_orderstatus, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Records are shown newest first
       val index = list.size-1-position
        val phone = Utils.checkCellphone(list[index].status)
        // A new builder is needed on each bind, because holders are recycled and appending to the
        // old one would add the previous row's status text.
        holder.mStyle = SpannableStringBuilder()
        holder.mStyle.append(list[index].status)
        //设置可点击内容
        holder.mStyle.setSpan(
            holder.clickableSpan,
            list[index].status.indexOf(phone),
            list[index].status.indexOf(phone) + phone.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.content_txt.text = holder.mStyle

        // The bold branch below is the row at position 0, since only position 0 maps to index
        // size-1.
        holder.date_txt.text = TimeUtils.getYYMMDDHHMM(list[index].time)
        // Only the last record gets the selected icon and bold text.
        if (index != list.size - 1) {
            holder.position_img.setImageResource(R.mipmap.position_normal)
            holder.content_txt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.date_txt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.status_txt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            holder.position_img.setImageResource(R.mipmap.position_select)
            holder.content_txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.date_txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.status_txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        holder.status_txt.setText(list[index].acceptStatus)
        // The listener is set again on each bind, so a recycled view calls this row's number and
        // not the one it showed before.
        holder.content_txt.setOnClickListener(View.OnClickListener {
            if (!TextUtils.isEmpty(phone)) {
                val dialog = CallDialog(mContext!!, phone)
                dialog.show()
                UMPostUtils.onEvent(mContext!!, "phone_click")
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onClick(v: View) {
        when (v.id) {
        }
    }
}
