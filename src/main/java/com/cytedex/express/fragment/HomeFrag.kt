/*
 * Builds the home screen: a number field, and both the query button and the clipboard offer go
 * through query. It also has a scan shortcut and three history tabs of GetStatusFrag pages, each
 * given its tab title as "type". query hands the number to ExpreseePresenter; onResponse hides the
 * spinner, and a failure passes the number to ExpressActivity. The local broadcast
 * ACTION_DATA_REFRESH makes every page reload. Its receiver is registered in onCreateView and
 * removed in onDestroyView.
 */
package com.cytedex.express.fragment

import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.cytedex.express.App
import com.cytedex.express.ExpreseePresenter
import com.cytedex.express.ExpressContract
import com.cytedex.express.R
import com.cytedex.express.activity.ExpressActivity
import com.cytedex.express.activity.ScanActivity
import com.cytedex.express.adapter.TabPagerAdapter
import com.cytedex.express.bean.OrderBeanV2
import com.cytedex.express.dialog.ClipBoardOrderDialog
import com.cytedex.express.utils.PreferencesUtil
import com.google.android.material.tabs.TabLayout

/**
 * The home page: query a number or scan one, and the history by state.
 */
class HomeFrag : Fragment() {
    private val titles = arrayOf("全部", "未签收", "已签收")
    /**
     * Pages are created once with the fragment, one per title. The pager adapter and the refresh
     * receiver share this same list.
     */
    private val pages = titles.map { title -> GetStatusFrag().apply { arguments = Bundle().apply { putString("type", title) } } }
    private var orderEdit: EditText? = null
    private var loading: ProgressBar? = null
    private var mPresenter: ExpreseePresenter? = null

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = pages.forEach { it.refreshData() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.frag_home, container, false)
        mPresenter = ExpreseePresenter(requireActivity())
        orderEdit = v.findViewById(R.id.order_edit)
        loading = v.findViewById(R.id.loading)
        v.findViewById<Button>(R.id.query_btn).setOnClickListener { query(orderEdit!!.text.toString().trim()) }
        v.findViewById<ImageView>(R.id.scan_img).setOnClickListener { startActivity(Intent(activity, ScanActivity::class.java)) }
        val pager = v.findViewById<ViewPager>(R.id.view_pager)
        pager.adapter = TabPagerAdapter(pages, titles, childFragmentManager)
        // With the limit equal to the page count, all three pages stay loaded while the user
        // switches tabs.
        pager.offscreenPageLimit = titles.size
        v.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(pager)
        // This registration pairs with the unregister in onDestroyView. The receiver refreshes
        // every page, whether or not it is on screen.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver, IntentFilter("ACTION_DATA_REFRESH"))
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver)
    }

    override fun onResume() {
        super.onResume()
        offerClipboardNumber()
    }

    /** A number on the clipboard that is not in the history yet offers itself, once. */
    private fun offerClipboardNumber() {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A missing clip, an empty clip or a non-text item ends the check quietly.
        val text = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()?.trim() ?: return
        // Only 8 to 24 ASCII letters or digits qualify: "SF1234567890" passes, while "SF 1234"
        // fails. Just the last offered text is remembered, so offering A, then B, then A shows A
        // twice.
        if (!text.matches(Regex("[A-Za-z0-9]{8,24}")) || text == PreferencesUtil.getString("clipboard_offered")) return
        if (App.sOrderList.orderList.any { it.number == text }) return
        // The value is saved before the dialog shows, so dismissing the dialog without querying
        // still counts as offered.
        PreferencesUtil.saveValue("clipboard_offered", text)
        ClipBoardOrderDialog(requireContext(), text, object : ClipBoardOrderDialog.OnClick {
            override fun OkClick(value: String) = query(value)
        }).show()
    }

    /** A found number opens its result; one the server cannot place asks for the carrier. */
    private fun query(number: String) {
        if (number.isEmpty()) {
            Toast.makeText(activity, "请输入快递单号", Toast.LENGTH_SHORT).show()
            return
        }
        loading?.visibility = View.VISIBLE
        // flag is false, so the home screen stays underneath the result screen.
        mPresenter!!.requestOrder(number, false, object : ExpressContract.RequestOrderCallback {
            override fun onSuccess(orderBean: OrderBeanV2) {}

            override fun onFailure(msg: String) {
                // Server answers on a worker thread, hence runOnUiThread. Once the fragment is
                // detached, activity is null and nothing opens.
                activity?.runOnUiThread { startActivity(Intent(activity, ExpressActivity::class.java).putExtra("order", number)) }
            }

            override fun onResponse() {
                activity?.runOnUiThread { loading?.visibility = View.GONE }
            }

            override fun onLoadCache() {}
        })
    }
}
