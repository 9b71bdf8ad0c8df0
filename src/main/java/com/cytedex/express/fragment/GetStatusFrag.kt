/*
 * Shows an order list in a swipe-menu list whose adapter is given the type string from the
 * fragment's arguments. onCreateView reads that type, builds a presenter and an OrderListAdapter
 * that shares it, and attaches the adapter, loading bar and two dividers to the list. Each
 * onResume calls refreshData, which hands the stored type to the adapter and redraws it.
 */
package com.cytedex.express.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytedex.express.ExpreseePresenter
import com.cytedex.express.GridItemDecoration
import com.cytedex.express.R
import com.cytedex.express.adapter.OrderListAdapter
import com.cytedex.express.view.SwipeMenuListView.SwipeMenuListRecyclerView

class GetStatusFrag : Fragment() {

    private var mPresenter: ExpreseePresenter? = null
    private var mLoadingView: ProgressBar? = null
    private var mType: String = ""
    private var mAdapter: OrderListAdapter? = null
    var mListView: SwipeMenuListRecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the arguments are missing or hold no "type" string.
        mType = arguments?.getString("type")!!
        val v = inflater.inflate(R.layout.frag_status_layout, container, false)

        mListView = v.findViewById(R.id.listview)
        mLoadingView = v.findViewById(R.id.loading)

        mPresenter = ExpreseePresenter(requireActivity())

        // The adapter gets the same presenter instance this fragment keeps.
        mAdapter = OrderListAdapter(requireActivity(), mPresenter!!)

        mListView?.layoutManager = LinearLayoutManager(requireActivity())
        mListView?.setItemDraggable(true)
        //间隔线
        val decoration = GridItemDecoration(activity, 1)
        val drawableSpace = ContextCompat.getDrawable(requireActivity(), R.drawable.divider)
        // If the divider drawable resolves to null, the !! throws here.
        decoration.setDrawable(drawableSpace!!)
        mListView?.addItemDecoration(decoration)
        mAdapter!!.setLoadingView(mLoadingView)
        mListView?.adapter = mAdapter

        // The list gets a second divider besides the GridItemDecoration above.
        mListView?.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

        return v
    }

    fun refreshData(){
        // Before onCreateView runs, mAdapter is null, so these safe calls do nothing.
        mAdapter?.setType(mType)
        mAdapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

}
