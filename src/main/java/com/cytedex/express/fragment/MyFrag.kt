/*
 * Builds the account page: it shows the user's avatar, nickname and VIP state, and links to
 * purchase, login, feedback, contact and legal pages. onCreateView only binds the views.
 * onActivityCreated then fills them from the AccountManager singleton through refreshVIPStatus,
 * wires the click handlers and calls requestUserInfo for fresh data. requestUserInfo queries the
 * server and, on success, posts a refresh and a "refresh_vip_status" broadcast to the UI thread.
 * onResume redraws the header every time the page returns, and first re-queries if the arguments
 * carry a true "isBuyOk" flag.
 */
package com.cytedex.express.fragment

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zenvivel.dtcommon.privacy.AgreementActivity
import com.zenvivel.dtcommon.privacy.ICPActivity
import com.zenvivel.dtcommon.privacy.PrivacyPolicyActivity
import com.zenvivel.dtcommon.utils.PackageUtils
import com.zenvivel.dtcommon.utils.Utils
import com.zenvivel.umlibrary.UMPostUtils
import com.cytedex.express.App
import com.cytedex.express.R
import com.cytedex.express.activity.LoginWXActivity
import com.cytedex.express.activity.PriceActivity
import com.cytedex.express.activity.UserInfoActivity
import com.cytedex.express.manager.AccountManager
import com.cytedex.express.manager.WXManager

/**
 * 我的界面
 */
class MyFrag : Fragment() {

    /**
     * These view fields stay null until onCreateView binds them. Click handlers use ?. on them,
     * but refreshVIPStatus dereferences imgHead with !!, so it must not run before the view
     * exists.
     */
    private var feedback_layout: RelativeLayout? = null
    private var versioncode_txt: TextView? = null
    private var contact_layout: RelativeLayout? = null
    private var txt_nickname: TextView? = null
    private var icpTxt: TextView? = null
    private var imgHead: ImageView? = null
    private var vip_ad_txt: TextView? = null
    private var vip_surplustimes: AppCompatButton? = null
    private var shengming_layout: RelativeLayout? = null
    private var quanxian_layout: RelativeLayout? = null
    private var appbottom_layout: LinearLayout? = null
    private var vip_banner_img: ImageView? = null
    private var txt_vip_time: TextView? = null

    /**
     * Only looks up views and sets the underlined ICP label; listeners and data are attached
     * later, once onActivityCreated runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_me_layout, container, false)
        imgHead = view.findViewById(R.id.img_head)
        vip_banner_img = view.findViewById(R.id.vip_banner_img)
        vip_ad_txt = view.findViewById(R.id.vip_ad_txt)
        vip_surplustimes = view.findViewById(R.id.vip_surplustimes)
        txt_nickname = view.findViewById(R.id.txt_nickname)
        txt_vip_time = view.findViewById(R.id.txt_vip_time)
        feedback_layout = view.findViewById(R.id.feedback_layout)
        contact_layout = view.findViewById(R.id.contact_layout)
        shengming_layout = view.findViewById(R.id.shengming_layout)
        quanxian_layout = view.findViewById(R.id.quanxian_layout)
        appbottom_layout = view.findViewById(R.id.appbottom_layout)
        versioncode_txt = view.findViewById(R.id.versioncode_txt)
        icpTxt = view.findViewById(R.id.icp_txt)
        // Html.fromHtml turns the u tag into an underline span, so the label reads as a link; its
        // click handler opens ICPActivity.
        icpTxt?.text = Html.fromHtml("<u>京ICP备17043845号-49A</u>")
        return view
    }

    /**
     * refreshVIPStatus runs first so cached AccountManager values show at once; requestUserInfo at
     * the end may replace them when the server answers.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshVIPStatus()

        feedback_layout?.setOnClickListener { // 意见反馈
            Utils.sendEmail(
                    requireContext(), "contact@mail.example", "意见反馈"
            )
        }

        // Logs the analytics event before navigating; jumpPriceActivity then chooses between the
        // price page and login.
        vip_surplustimes?.setOnClickListener {
            UMPostUtils.onEvent(requireActivity(), "mine_perchase_click")
            jumpPriceActivity()
        }

        // The label is "v" followed by the package's version name, so a version name of 1.2.0
        // shows as "v1.2.0".
        versioncode_txt?.text = "v${PackageUtils.getVersionName(activity, requireActivity().packageName)}"
        versioncode_txt?.setOnClickListener {
            // 点击版本号
        }
        icpTxt?.setOnClickListener { view: View? ->
            startActivity(
                    Intent(
                            requireContext(),
                            ICPActivity::class.java
                    )
            )
        }
        contact_layout?.setOnClickListener {
            showContactUsDialog()
        }

        quanxian_layout?.setOnClickListener {
            startActivity(Intent(activity, PrivacyPolicyActivity::class.java))
        }

        shengming_layout?.setOnClickListener {
            startActivity(Intent(activity, AgreementActivity::class.java))
        }
        // The avatar, nickname and VIP-time text all lead to the same login-or-profile jump.
        imgHead?.setOnClickListener {
            jumpLoginOrUserInfo()
        }
        txt_nickname?.setOnClickListener {
            jumpLoginOrUserInfo()
        }
        txt_vip_time?.setOnClickListener {
            jumpLoginOrUserInfo()
        }
        requestUserInfo()
    }

    /**
     * WeChat availability is checked before login state, so without WeChat neither the profile nor
     * the login page opens, even for a logged-in user.
     */
    fun jumpLoginOrUserInfo() {
        if (!WXManager.instance.isWeixinAvailable(requireContext())) {
            Toast.makeText(requireContext(), "手机中未安装微信，请先安装微信客户端", Toast.LENGTH_LONG).show()
            return
        }
        if (AccountManager.instance.isLogin()) {
            startActivity(
                    Intent(
                            requireContext(),
                            UserInfoActivity::class.java
                    )
            )
        } else {
            startActivity(
                    Intent(
                            requireContext(),
                            LoginWXActivity::class.java
                    )
            )
        }
    }

    /**
     * 跳转到购买界面
     */
    fun jumpPriceActivity() {
        // A logged-out user gets a toast and the login page instead of the price page, and must
        // tap purchase again after logging in.
        if (AccountManager.instance.isLogin()) {
            startActivity(Intent(activity, PriceActivity::class.java))
        } else {
            Toast.makeText(requireContext(), "请先登录", Toast.LENGTH_LONG).show()
            startActivity(Intent(activity, LoginWXActivity::class.java))
        }
    }

    /**
     * 联系我们弹框
     */
    private fun showContactUsDialog() {
        // The dialog uses a custom layout. The close icon dismisses it; the copy button puts the
        // R.string.contact_email text on the clipboard under the label "expressOrder" and leaves
        // the dialog open.
        val alertDialog: AlertDialog?
        val view = View.inflate(activity, R.layout.dialog_observation_layout, null)
        val img_close = view.findViewById<ImageView>(R.id.dialog_close)
        val btn_copy = view.findViewById<Button>(R.id.buttion_1)


        alertDialog = AlertDialog.Builder(activity, R.style.DialogStyle).setView(view).create()
        img_close.setOnClickListener { alertDialog.dismiss() }
        btn_copy.setOnClickListener {
            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(
                    "expressOrder", getText(R.string.contact_email)
            )
            clipboard.setPrimaryClip(clip)
            Toast.makeText(
                    activity, "复制成功", Toast.LENGTH_LONG
            ).show()
        }

        // 获取对话框布局参数
        val lp = alertDialog.window?.attributes
        // Window attributes are changed after create() and written back before show(); if the
        // dialog has no window, the ?. calls skip the sizing.
        lp?.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        alertDialog.window?.attributes = lp
        alertDialog.show()
    }

    /**
     * Redraws the whole header from AccountManager on each call. The result depends only on the
     * singleton's current values, so onResume and the query callback can both call it.
     */
    fun refreshVIPStatus() {
        txt_nickname?.text = AccountManager.instance.nickName
        // Strings starting with "http" are loaded as URLs; anything else goes through Uri.parse.
        // Both paths share the placeholder and apply CenterCrop then RoundedCorners(100), a
        // 100-pixel corner radius that rounds the avatar.
        if (AccountManager.instance.headImgUrl.startsWith("http")) {
            Glide.with(requireActivity()).load(AccountManager.instance.headImgUrl).placeholder(R.drawable.ic_head)
                    .apply(
                            RequestOptions().transforms(CenterCrop(), RoundedCorners(100))
                    ).into(
                            imgHead!!
                    )
        } else {
            Glide.with(requireActivity()).load(Uri.parse(AccountManager.instance.headImgUrl))
                    .placeholder(R.drawable.ic_head).apply(
                            RequestOptions().transforms(CenterCrop(), RoundedCorners(100))
                    ).into(imgHead!!)
        }
        // A VIP's label reads 会员, then vipLimitDay, then 到期; the purchase banner, ad text and
        // button are hidden.
        if (AccountManager.instance.isVip) {
            txt_vip_time?.text = "会员" + AccountManager.instance.vipLimitDay + "到期"
            // 当VIP开通后 不展示VIP图 不显示购买入口
            vip_banner_img?.visibility = View.GONE
            vip_ad_txt?.visibility = View.GONE
            vip_surplustimes?.visibility = View.GONE
            // 条目复位
            feedback_layout?.translationY = 0f
            feedback_layout?.postInvalidate()

            contact_layout?.translationY = 0f
            contact_layout?.postInvalidate()

            shengming_layout?.translationY = 0f
            shengming_layout?.postInvalidate()

            quanxian_layout?.translationY = 0f
            quanxian_layout?.postInvalidate()

            appbottom_layout?.translationY = 0f
            appbottom_layout?.postInvalidate()
        } else {
            // A non-VIP gets the banner and purchase button back.
            vip_banner_img?.visibility = View.VISIBLE
            vip_ad_txt?.visibility = View.VISIBLE
            vip_surplustimes?.visibility = View.VISIBLE
            // A logged-in non-VIP only gets the time text changed; the nickname stays as set from
            // AccountManager at the top of this method.
            if (AccountManager.instance.isLogin()) {
                txt_vip_time?.text = "非VIP"
            } else {
                // A logged-out user's nickname is replaced with a placeholder.
                vip_ad_txt?.text = "VIP去广告"
                txt_nickname?.text = "未登录"
                vip_banner_img?.setImageResource(R.drawable.no_vip_big_bg)
                txt_vip_time?.text = "立即解锁"
            }
        }
    }

    /**
     * fragment刷新时回调
     */
    override fun onResume() {
        super.onResume()
        // The "isBuyOk" flag comes from the purchase flow. Clearing the arguments before the query
        // makes it run once, so later resumes skip it.
        if (arguments != null) {// 购买成功后同步用户VIP状态
            val isBuyOK = requireArguments().getBoolean("isBuyOk", false)
            if (isBuyOK) {
                arguments?.clear()
                requestUserInfo()
            }
        }
        // 每次重新可见的时候 重新获取一下VIP权限
        refreshVIPStatus()
    }

    // 请求用户信息
    fun requestUserInfo() {
        // Does nothing when logged out. Otherwise it expects the login ticket's customerId to be
        // present; a null there throws before the query is sent.
        if (!AccountManager.instance.isLogin()) return
        AccountManager.instance.queryUserInfo(
                requireContext(),
                App.sThirdLoginTicket?.data?.userDo?.customerId!!,
                object : AccountManager.QueryCallback {
                    override fun querySuccess(json: String) {
                        // The callback thread is not guaranteed to be the main thread, so view
                        // updates and the broadcast are posted to the UI thread; a page already
                        // left has no activity, and nothing to update.
                        activity?.runOnUiThread {
                            refreshVIPStatus()
                            sendBroadCastForRefreshVIP()
                        }
                    }

                    // Every failure shows a toast. Only the exact message "用户不存在" also shows a
                    // second toast and calls quitLogin; the header itself is not redrawn until the
                    // next refresh.
                    override fun queryError(msg: String) {
                        activity?.runOnUiThread {
                            Toast.makeText(
                                    activity!!, "用户VIP查询失败:$msg", Toast.LENGTH_LONG
                            ).show()
                        }
                        if ("用户不存在" == msg) {
                            activity?.runOnUiThread {
                                Toast.makeText(
                                        activity!!,
                                        "查询用户已不存在,即将退出登录,如有问题请联系客服",
                                        Toast.LENGTH_LONG
                                ).show()
                                AccountManager.instance.quitLogin(requireContext())
                            }
                        }
                    }
                })
    }

    /**
     * 发送刷新VIP状态的广播
     */
    fun sendBroadCastForRefreshVIP() {
        // An implicit broadcast that carries only the action string and no extras; receivers must
        // match "refresh_vip_status" exactly.
        val intent = Intent("refresh_vip_status")
        requireActivity().sendBroadcast(intent)
    }
}
