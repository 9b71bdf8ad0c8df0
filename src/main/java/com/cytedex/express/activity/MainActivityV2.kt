/*
 * Hosts a two-page pager whose page and bottom navigation selection are kept in step in both
 * directions. It also shows a purchase-success dialog and an interstitial ad, both driven by
 * intent extras. initView builds a HomeFrag and a MyFrag once and hands them to MainPagerAdapter.
 * onCreate and onNewIntent both end in showHalfSplash. An ad that arrives through the callback is
 * displayed only if isActivityShow, set in onResume and cleared in onPause, is still true.
 */
package com.cytedex.express.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zenvivel.dtcommon.utils.ChannelMgr
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.cytedex.express.AdShowCallback
import com.cytedex.express.InteractionADUtils
import com.cytedex.express.R
import com.cytedex.express.dialog.SuccessDialog
import com.cytedex.express.fragment.HomeFrag
import com.cytedex.express.fragment.MyFrag
import com.cytedex.express.manager.AccountManager
import com.cytedex.express.manager.PayManager
import com.cytedex.express.view.NoScrollViewPager

class MainActivityV2 : BaseActivity() {
    private var isActivityShow: Boolean = false
    internal val home_vp by lazy { findViewById<NoScrollViewPager>(R.id.home_vp) }
    private val bottom_layout by lazy { findViewById<LinearLayout>(R.id.bottom_layout) }
    private val bottomView by lazy { findViewById<BottomNavigationView>(R.id.bottomView) }
    /**
     * Returning true marks the tapped item as selected, and any other id returns false so the
     * selection does not change. When onPageSelected sets the item, this listener asks for the
     * page already showing, which ViewPager ignores, so the two listeners do not loop.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_home -> {
                home_vp.setCurrentItem(0)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_me -> {
                home_vp.setCurrentItem(1)
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }
    private var mAdapter: MainPagerAdapter? = null
    /**
     * Both fragments are public so other code can reach them; they stay null until initView runs.
     */
    var mHomeFrag: HomeFrag ?= null
    var mMeFrag: MyFrag ?= null
    private var isShowHalfSplash = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_v2)
        initView()
        PayManager.getInstance().regToWx(this@MainActivityV2)
        AccountManager.getInstance().convertNewUserSystem(this)
        initSplashClickEyeData()
        showHalfSplash()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent leaves the flag false, so no dialog is shown.
        var isBuyOk = false
        if (intent != null) {
            isBuyOk = intent.getBooleanExtra("isBuyOk", false)
        }
        if (isBuyOk) {
            val bundle = Bundle()
            bundle.putBoolean("isBuyOk", true)
            // The flag reaches MyFrag through a fresh arguments bundle that replaces any earlier
            // one.
            mMeFrag?.arguments = bundle
            showBuySuccessDialog()
        }
        if (intent != null){
            // isSplash is only reassigned when an intent arrives, so it otherwise keeps its
            // previous value.
            isSplash = intent.getBooleanExtra("isSplash", false)
        }
        if (isSplash){
            initSplashClickEyeData()
        }
        showHalfSplash()
    }

    private var isSplash = false
    private fun initSplashClickEyeData() {

    }

    private fun showBuySuccessDialog() {
        // The dialog appears 2000 ms later on the main thread. Its confirm action jumps to page 1
        // without animation.
        Handler().postDelayed({
            SuccessDialog(this, "购买成功", "恭喜您成为VIP", object : SuccessDialog.OnClick {
                override fun sure() {
                    home_vp.setCurrentItem(1, false)
                }
            }).show()
        }, 2000)
    }

    private fun initView() {
        mHomeFrag = HomeFrag()
        mMeFrag = MyFrag()
        // Both fragments were assigned on the two lines above, so the !! operators do not throw
        // here.
        val list = listOf<Fragment>(mHomeFrag!!, mMeFrag!!)
        bottomView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        mAdapter = MainPagerAdapter(list, supportFragmentManager)
        home_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                when (position) {
                    // Page 0 maps to the home item and page 1 to the me item; any other position
                    // changes nothing.
                    0 -> bottomView.setSelectedItemId(R.id.navigation_home)
                    1 -> bottomView.setSelectedItemId(R.id.navigation_me)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // With a limit of 2 and only two pages, both fragments stay attached while the user
        // switches pages.
        home_vp.setOffscreenPageLimit(2)
        home_vp.setAdapter(mAdapter)
    }

    /**
     * getItem returns the prebuilt fragments from list instead of creating new ones, so each
     * position always maps to the same instance.
     */
    class MainPagerAdapter(var list: List<Fragment>, fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        private var titles: Array<String>? = null
        override fun getCount(): Int {
            return list.size
        }

        //为tablayout添加标签
        fun setTitle(titles: Array<String>) {
            this.titles = titles
        }

        /**
         * setTitle must have been called first, with at least as many titles as pages.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return titles!![position]
        }

        override fun getItem(position: Int): Fragment {
            return list[position]
        }
    }

    var handler = Handler()

    private fun showHalfSplash() {
        // The flag is read from the activity's intent property. When the intent is null, it keeps
        // whatever value it had before.
        if (intent != null) isShowHalfSplash = intent.getBooleanExtra("isShowHalfSplash", false)
        if (isShowHalfSplash) {
            Log.e("MainActivityV2", "showHalfInteraction")
            // The ad slot id passed depends only on whether the channel reported by ChannelMgr
            // equals the string "huawei".
            InteractionADUtils.showHalfInteraction(this@MainActivityV2, "MainActivity", if (ChannelMgr.getUmengChannel(this) == "huawei") "954219007" else "950256406",
                object : AdShowCallback {
                    override fun show(tt: TT_FullVideo?) {
                        // The callback can fire after the activity has paused. In that case, or
                        // when tt is null, the ad is not shown.
                        if(isActivityShow) tt?.show(this@MainActivityV2)
                    }
                })
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the window as visible so that a pending ad callback may display its ad.
        isActivityShow = true
    }

    override fun onPause() {
        super.onPause()
        isActivityShow = false
    }
}
