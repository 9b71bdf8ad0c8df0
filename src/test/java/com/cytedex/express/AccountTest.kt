package com.cytedex.express

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytedex.express.activity.FeedbackActivity
import com.cytedex.express.activity.LoginActivity
import com.cytedex.express.activity.LoginWXActivity
import com.cytedex.express.activity.MainActivityV2
import com.cytedex.express.activity.PriceActivity
import com.cytedex.express.activity.PrivateActivity
import com.cytedex.express.activity.RestoreBuyActivity
import com.cytedex.express.activity.UserInfoActivity
import com.cytedex.express.bean.PriceBean
import com.cytedex.express.dialog.WxBindingDialog
import com.cytedex.express.manager.AccountManager
import com.cytedex.express.utils.PreferencesUtil
import com.cytedex.express.wxapi.WXEntryActivity
import com.cytedex.express.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zenvivel.dtcommon.privacy.AgreementActivity
import com.zenvivel.dtcommon.privacy.ICPActivity
import com.zenvivel.dtcommon.privacy.PrivacyPolicyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.MakerServer

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTestSupport() {

    /** WeChat is a host these machines lack: the test installs a stand-in package for it. */
    private fun installWeChat() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply {
                    putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000)
                    putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.ui.PayEntry")
                }
            }
        })
    }

    /** Plays WeChat answering a sign-in with the code. */
    private fun answerSignIn(code: String) {
        val answer = launch(WXEntryActivity::class.java)
        answer.onResp(SendAuth.Resp().apply { errCode = 0; this.code = code })
        // the answer screen finishes on the main thread once the ticket is kept
        idleUntil("sign-in") { answer.isFinishing }
        assertTrue(AccountManager.instance.isLogin())
    }

    private fun signIn(): String {
        installWeChat()
        answerSignIn("abc")
        return App.sThirdLoginTicket!!.data.userDo.customerId
    }

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    private fun meTexts(main: MainActivityV2) = texts(main.mMeFrag!!.requireView())

    @Test
    fun signInWithWeChatShowsTheAccountOnTheMePage() {
        val main = launch(MainActivityV2::class.java)
        main.mMeFrag!!.requireView().findViewById<View>(R.id.txt_nickname).performClick()
        assertEquals("手机中未安装微信，请先安装微信客户端", lastToast())
        installWeChat()
        main.mMeFrag!!.requireView().findViewById<View>(R.id.txt_nickname).performClick()
        val login = follow(nextStarted()) as LoginWXActivity
        login.view<View>(R.id.login_wx_layout).performClick()
        assertEquals("请先同意已阅读用户协议及隐私权限", lastToast())
        login.view<CheckBox>(R.id.chk_agree).isChecked = true
        login.view<View>(R.id.login_wx_layout).performClick()
        assertEquals("com.tencent.mm", nextStarted()!!.component!!.packageName)
        answerSignIn("abc")
        assertTrue(login.isFinishing)
        main.mMeFrag!!.onResume()
        assertTrue(meTexts(main).containsAll(listOf("微信用户1", "非VIP")))
    }

    @Test
    fun skipAndTheOldLocalAccount() {
        launch(LoginWXActivity::class.java).view<View>(R.id.skip_txt).performClick()
        assertEquals(MainActivityV2::class.java.name, nextStarted()!!.component!!.className)
        PreferencesUtil.saveValue("is_login", true)
        installWeChat()
        launch(MainActivityV2::class.java)
        val dialog = latestDialog() as WxBindingDialog
        dialog.findViewById<View>(R.id.txt_wx_login).performClick()
        assertEquals("com.tencent.mm", nextStarted()!!.component!!.packageName)
    }

    @Test
    fun userInfoNicknameAvatarAndLogOut() {
        signIn()
        val info = launch(UserInfoActivity::class.java)
        info.view<View>(R.id.img_edit).performClick()
        val edit = latestDialog()!!
        edit.findViewById<View>(R.id.txt_sure).performClick()
        assertEquals("输入昵称不可以为空", lastToast())
        edit.findViewById<EditText>(R.id.edit_nickname).setText("小王")
        edit.findViewById<View>(R.id.txt_sure).performClick()
        assertEquals("小王", info.view<TextView>(R.id.txt_nickname).text.toString())
        assertEquals("小王", AccountManager.instance.nickName)
        val pick = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        shadowOf(app.packageManager).addResolveInfoForIntent(pick, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "Pick" }
        })
        info.view<View>(R.id.img_head).performClick()
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/head.png")))
        assertEquals("content://media/head.png", AccountManager.instance.headImgUrl)
        // the head image stays readable after the app restarts
        assertEquals(listOf(Uri.parse("content://media/head.png")), app.contentResolver.persistedUriPermissions.map { it.uri })
        info.view<View>(R.id.btn_quit).performClick()
        latestDialog()!!.findViewById<View>(R.id.txt_sure).performClick()
        assertFalse(AccountManager.instance.isLogin())
        assertEquals("", AccountManager.instance.nickName)
        assertTrue(info.isFinishing)
    }

    @Test
    fun deleteAccountAndAnAccountTheServerNoLongerKnows() {
        val id = signIn()
        val info = launch(UserInfoActivity::class.java)
        info.view<View>(R.id.btn_deluser).performClick()
        latestDialog()!!.findViewById<View>(R.id.txt_sure).performClick()
        idleUntil("unregister") { info.isFinishing }
        assertEquals("用户注销成功", lastToast())
        assertFalse(AccountManager.instance.isLogin())
        // the me page of a customer the server forgot signs out
        AccountManager.instance.saveTicket("""{"statusCode":200,"data":{"userDo":{"customerId":"$id"}}}""")
        // a me page left before the server answers stays quiet
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            synchronized(MakerServer::class.java) { controller(MainActivityV2::class.java).setup().destroy() }
            Thread.sleep(500)
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        launch(MainActivityV2::class.java)
        idleUntil("sign-out") { !AccountManager.instance.isLogin() }
    }

    @Test
    fun plansAreListedCheapestFirst() {
        val price = launch(PriceActivity::class.java)
        val list = price.view<RecyclerView>(R.id.listview)
        idleUntil("plans") { list.adapter!!.itemCount == 4 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.vip_type_txt).text.toString() }
        assertEquals(listOf("日卡", "周卡", "月卡", "年卡"), titles)
        assertEquals("立省2元", list.getChildAt(0).findViewById<TextView>(R.id.lisheng_txt).text.toString())
        // plans of the same price are equal in the order
        val plan = { PriceBean.DataBean().apply { fpPrice = 30.0 } }
        assertEquals(0, plan().compareTo(plan()))
    }

    @Test
    fun buyingNeedsWeChatSignInAndAPlanAndStaysUnpaid() {
        var price = launch(PriceActivity::class.java)
        price.view<View>(R.id.buy_vip).performClick()
        assertEquals("手机中未安装微信，请先安装微信客户端", lastToast())
        installWeChat()
        price.view<View>(R.id.buy_vip).performClick()
        assertEquals("请先登录", lastToast())
        assertEquals(LoginWXActivity::class.java.name, nextStarted()!!.component!!.className)
        answerSignIn("abc")
        price = launch(PriceActivity::class.java)
        val list = price.view<RecyclerView>(R.id.listview)
        idleUntil("plans") { list.adapter!!.itemCount == 4 }
        price.view<View>(R.id.buy_vip).performClick()
        assertEquals("请选择一个套餐", lastToast())
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.getChildAt(2).findViewById<View>(R.id.bg).performClick()
        price.view<View>(R.id.buy_vip).performClick()
        idleUntil("order") { MakerServer.lastOrderId() != null }
        idleUntil("pay request") { nextStarted()?.component?.packageName == "com.tencent.mm" }
        assertFalse(AccountManager.instance.isVip)
    }

    @Test
    fun aPaidOrderMakesTheAccountVipAndItCanBeRestored() {
        installWeChat()
        answerSignIn("abc")
        val price = launch(PriceActivity::class.java)
        val list = price.view<RecyclerView>(R.id.listview)
        idleUntil("plans") { list.adapter!!.itemCount == 4 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        price.view<View>(R.id.restor_buy_txt).performClick()
        idleFor(500)
        assertNull(nextStarted())
        list.getChildAt(2).findViewById<View>(R.id.bg).performClick()
        price.view<View>(R.id.buy_vip).performClick()
        idleUntil("order") { MakerServer.lastOrderId() != null }
        val orderId = MakerServer.lastOrderId()!!
        val restore = launch(RestoreBuyActivity::class.java)
        restore.view<EditText>(R.id.order_edit).setText(orderId)
        restore.view<View>(R.id.submit_btn).performClick()
        idleUntil("not VIP") { lastToast() == "您不是VIP" }
        // the test plays WeChat: it pays the order; restore on the plans page syncs the VIP
        MakerServer.payOrder(orderId)
        price.view<View>(R.id.restor_buy_txt).performClick()
        idleUntil("synced") { latestDialog()?.findViewById<TextView>(R.id.content)?.text == "恢复购买成功 VIP已同步" }
        price.view<View>(R.id.restor_buy_txt).performClick()
        assertEquals("您已是会员,不需要恢复购买", lastToast())
        launch(WXPayEntryActivity::class.java).onResp(PayResp().apply { errCode = 0 })
        val main = follow(nextStarted()) as MainActivityV2
        idleUntil("VIP") { AccountManager.instance.isVip }
        main.mMeFrag!!.onResume()
        assertTrue(meTexts(main).contains("会员" + AccountManager.instance.vipLimitDay + "到期"))
        latestDialog()!!.dismiss()
        restore.view<View>(R.id.submit_btn).performClick()
        idleUntil("restored") { latestDialog()?.findViewById<TextView>(R.id.content)?.text == "恢复购买成功 VIP已同步" }
        val info = launch(UserInfoActivity::class.java)
        idleUntil("paid orders") { info.view<RecyclerView>(R.id.listview).adapter!!.itemCount == 1 }
        assertEquals("月卡VIP", info.view<TextView>(R.id.vip_ad_txt).text.toString())
    }

    @Test
    fun restoreForASignedOutUserOpensRestoreByOrderNumber() {
        launch(PriceActivity::class.java).view<View>(R.id.restor_buy_txt).performClick()
        idleUntil("restore page") { nextStarted()?.component?.className == RestoreBuyActivity::class.java.name }
    }

    @Test
    fun mePageContactAndAgreementPages() {
        val main = launch(MainActivityV2::class.java)
        assertTrue(meTexts(main).containsAll(listOf("未登录", "立即解锁", "VIP去广告")))
        val me = main.mMeFrag!!.requireView()
        me.findViewById<View>(R.id.contact_layout).performClick()
        latestDialog()!!.findViewById<Button>(R.id.buttion_1).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("contact@mail.example", clipboard.primaryClip!!.getItemAt(0).text.toString())
        mapOf(R.id.shengming_layout to AgreementActivity::class.java, R.id.quanxian_layout to PrivacyPolicyActivity::class.java,
            R.id.icp_txt to ICPActivity::class.java).forEach { (id, page) ->
            me.findViewById<View>(id).performClick()
            val opened = follow(nextStarted())
            assertEquals(page, opened.javaClass)
            opened.view<View>(R.id.back_img).performClick()
            assertTrue(opened.isFinishing)
        }
        assertEquals("用户协议", texts(follow(Intent(app, AgreementActivity::class.java)).window.decorView)[0])
    }

    @Test
    fun feedbackCountsAndRefusesAnEmptyText() {
        val feedback = launch(FeedbackActivity::class.java)
        feedback.view<View>(R.id.submit_btn).performClick()
        assertEquals("请输入您的意见或建议", lastToast())
        feedback.view<EditText>(R.id.edit_feedback).setText("查不到单号")
        assertEquals("5/200", feedback.view<TextView>(R.id.num_txt).text.toString())
        feedback.view<View>(R.id.submit_btn).performClick()
        assertEquals("提交成功", lastToast())
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun localAccountRegisterAndLogIn() {
        val login = launch(LoginActivity::class.java)
        login.view<View>(R.id.no_account_txt).performClick()
        login.view<EditText>(R.id.reg_name).setText("wang")
        login.view<EditText>(R.id.reg_pwd).setText("123456")
        login.view<EditText>(R.id.reg_pwd_r).setText("654321")
        login.view<View>(R.id.reg_btn).performClick()
        assertEquals("两次密码输入不一致", lastToast())
        login.view<EditText>(R.id.reg_pwd_r).setText("123456")
        login.view<View>(R.id.reg_btn).performClick()
        assertEquals(PriceActivity::class.java.name, nextStarted()!!.component!!.className)
        assertFalse(PreferencesUtil.getString("account_pwd").contains("123456"))
        val again = launch(LoginActivity::class.java)
        again.view<EditText>(R.id.login_name).setText("wang")
        again.view<EditText>(R.id.login_pwd).setText("000000")
        again.view<View>(R.id.login_btn).performClick()
        assertEquals("用户名与密码不匹配,请重新输入", lastToast())
        again.view<EditText>(R.id.login_pwd).setText("123456")
        again.view<View>(R.id.login_btn).performClick()
        assertEquals(PriceActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun privatePageLoadsThePolicy() {
        val page = launch(PrivateActivity::class.java)
        assertTrue(shadowOf(page.view<android.webkit.WebView>(R.id.webview)).lastLoadedUrl.startsWith("http://policy.example/"))
        page.view<View>(R.id.back_img).performClick()
        assertTrue(page.isFinishing)
    }
}
