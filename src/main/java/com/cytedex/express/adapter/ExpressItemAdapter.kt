/*
 * Binds express-company entries (name, icon URL, company code) into RecyclerView rows.
 * onBindViewHolder fills each row's name, loads its icon through Glide and sets a click handler
 * that passes the company code to the listener given to setItemClickListener. A click with no
 * listener set does nothing.
 */
package com.cytedex.express.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cytedex.express.R
import com.cytedex.express.view.AZView.AZBaseAdapter
import com.cytedex.express.view.AZView.AZItemEntity

class ExpressItemAdapter(dataList: List<AZItemEntity<String>>, private val mContext: Context) :
        AZBaseAdapter<String, ExpressItemAdapter.ItemHolder>(dataList) {

    /**
     * Looks up the name, icon and clickable layout views once per inflated row, so rebinding
     * reuses them.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mTextName: TextView = itemView.findViewById(R.id.name)
        var mIcon: ImageView = itemView.findViewById(R.id.icon)
        var mItemLayout: ConstraintLayout = itemView.findViewById(R.id.item_layout)

    }

    var listener: onItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_express, parent, false))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.mTextName.text = mDataList[position].value

        // Every backslash is removed from a non-empty URL, so "a\/b" loads as "a/b". A null or
        // empty value goes to Glide unchanged.
        var icon = mDataList[position].mIcon
        if (!TextUtils.isEmpty(icon)) {
            // strip escaping backslashes from the icon URL
            icon = icon?.replace("\\", "")
        }

        // Glide shows default_smal_icon when the load fails.
        Glide.with(mContext)
                .load(icon)
                .error(R.drawable.default_smal_icon)
                .into(holder.mIcon)

        holder.mItemLayout.setOnClickListener {
            if (listener != null) {
                listener!!.itemClick(mDataList[position].expressCode)
            }
        }
    }

    fun setItemClickListener(listener: onItemClickListener) {
        this.listener = listener
    }

    interface onItemClickListener {
        fun itemClick(companyCode: String)
    }

    /**
     * Resolves a drawable id by name in this app's package and returns 0 when no such drawable
     * exists.
     */
    private fun getIdentifier(name: String?): Int {
        return mContext.resources.getIdentifier(name, "drawable", mContext.packageName)
    }
}
