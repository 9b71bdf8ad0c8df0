/*
 * Drives the parcel-tracking flows through the app's screens: first-start agreement, queries from
 * home, the carrier list and its side bar, the SF phone-digit check, the result page, the
 * once-a-day rating dialog, history tabs, scanning, the clipboard offer and ads. Which screen a
 * query reaches, and what route it shows, depends on the number sent to the server the tests
 * start. query() launches a fresh main screen and waits for the result screen. rows() lays out a
 * RecyclerView by hand, because its children exist only after a measure and layout pass.
 */
package com.cytedex.express

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytedex.express.activity.ExpressActivity
import com.cytedex.express.activity.MainActivityV2
import com.cytedex.express.activity.ResultActivity
import com.cytedex.express.activity.ScanActivity
import com.cytedex.express.activity.SplashActivity
import com.cytedex.express.adapter.ExpressItemAdapter
import com.cytedex.express.bean.OrderBeanV2
import com.cytedex.express.bean.OrderListBean
import com.cytedex.express.dialog.ClipBoardOrderDialog
import com.cytedex.express.fragment.GetStatusFrag
import com.cytedex.express.manager.AccountManager
import com.cytedex.express.utils.PreferencesUtil
import com.cytedex.express.utils.SerializableUtils
import com.cytedex.express.view.AZView.AZWaveSideBarView
import com.cytedex.express.view.PhoneCode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.king.zxing.util.CodeUtils
import com.zenvivel.dtcommon.privacy.AgreementDialog
import com.zenvivel.dtcommon.privacy.PraiseDialog
import com.zenvivel.toutiaolibrary.TTManagerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrackingTest : AppTestSupport() {
    private val clipboard get() = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /**
     * The caller picks the view type, so lookups need no cast.
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    private fun queryFromHome(main: MainActivityV2, number: String) {
        val home = main.mHomeFrag!!.requireView()
        home.findViewById<EditText>(R.id.order_edit).setText(number)
        home.findViewById<View>(R.id.query_btn).performClick()
    }

    /**
     * Use only numbers the server resolves to a carrier; other numbers lead to ExpressActivity and
     * this wait times out.
     */
    private fun query(number: String): ResultActivity {
        queryFromHome(launch(MainActivityV2::class.java), number)
        return awaitStarted(ResultActivity::class.java)
    }

    /**
     * Measures at exactly 1080 px by the given height and lays out, so only the rows that fit
     * become children. The default of 4000 px is meant to hold every row; a small height shows
     * only the first few from the current scroll position.
     */
    private fun RecyclerView.rows(height: Int = 4000): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
        return (0 until childCount).map { getChildAt(it) }
    }

    @Test
    fun launchAgreementSplashMainAndTheBottomBar() {
        launch(SplashActivity::class.java)
        val agreement = latestDialog() as AgreementDialog
        assertTrue(agreement.isShowing)
        agreement.findViewById<View>(R.id.agree_btn).performClick()
        awaitStarted(MainActivityV2::class.java)
        // Agreeing stores false under isFirstAgreement, and the splash then moves on to the main
        // screen by itself.
        assertFalse(PreferencesUtil.getBoolean("isFirstAgreement", true))
        launch(SplashActivity::class.java)
        // The second start must create no new agreement dialog: the latest dialog is the old one
        // or some other kind.
        assertTrue(latestDialog() === agreement || latestDialog() !is AgreementDialog)
        val main = awaitStarted(MainActivityV2::class.java)
        // Selecting a bottom tab switches the pager: the me tab is page 1 and the home tab is page
        // 0.
        main.view<BottomNavigationView>(R.id.bottomView).selectedItemId = R.id.navigation_me
        assertEquals(1, main.home_vp.currentItem)
        main.view<BottomNavigationView>(R.id.bottomView).selectedItemId = R.id.navigation_home
        assertEquals(0, main.home_vp.currentItem)
    }

    @Test
    fun queryFromHomeOpensTheResultOrTheCarrierChoice() {
        val main = launch(MainActivityV2::class.java)
        queryFromHome(main, "")
        assertEquals("请输入快递单号", lastToast())
        queryFromHome(main, "773012345678")
        val result = awaitStarted(ResultActivity::class.java)
        assertEquals("773012345678", result.intent.getStringExtra("number"))
        // The title reads carrier name, colon, number; this number is resolved as STO.
        assertEquals("申通快递:773012345678", result.view<TextView>(R.id.order_txt).text.toString())
        // A number the server cannot match goes to the carrier list, with the number passed as the
        // order extra.
        queryFromHome(main, "999999999999")
        assertEquals("999999999999", awaitStarted(ExpressActivity::class.java).intent.getStringExtra("order"))
    }

    @Test
    fun carrierChoiceGroupsByPinyinAndQueriesWithTheCarrier() {
        val choice = launch(ExpressActivity::class.java, Intent(app, ExpressActivity::class.java).putExtra("order", "773012345678"))
        val list = choice.view<RecyclerView>(R.id.recycler_list)
        val adapter = list.adapter as ExpressItemAdapter
        val letters = adapter.mDataList.map { it.sortLetters }
        // Rows come sorted by their pinyin letter, so each letter's rows sit together.
        assertEquals(letters.sorted(), letters)
        val sf = adapter.mDataList.first { it.value == "顺丰速运" }
        assertEquals("S" to "SF", sf.sortLetters to sf.expressCode)
        assertEquals("E", adapter.mDataList.first { it.value == "EMS" }.sortLetters)
        // the side bar's S jumps to the first S row
        val bar = choice.view<AZWaveSideBarView>(R.id.bar_list)
        // The bar has no size until it is laid out, and a touch maps its y position to a letter
        // only within that height.
        bar.layout(0, 0, 40, 2700)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 1850f, 0))
        // A 300 px list means the scroll position decides the first visible row, which must be the
        // first S row.
        list.rows(300)
        assertEquals(adapter.getSortLettersFirstPosition("S"), (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        // the wrong carrier finds nothing; a list row queries with its carrier
        choice.view<View>(R.id.zto_layout).performClick()
        // The failure toast comes back from another thread, so the looper is polled for it.
        idleUntil("failure") { lastToast() == "查询失败,请确定单号是否正确！" }
        list.rows()[adapter.mDataList.indexOfFirst { it.expressCode == "STO" }].performClick()
        assertEquals("773012345678", awaitStarted(ResultActivity::class.java).intent.getStringExtra("number"))
    }

    @Test
    fun sfAsksForThePhoneDigitsFirst() {
        val choice = launch(ExpressActivity::class.java, Intent(app, ExpressActivity::class.java).putExtra("order", "SF1234567890123"))
        // SF asks for the last four phone digits in a dialog before it queries. Two digits give a
        // toast; all four let the query go on.
        choice.view<View>(R.id.sf_layout).performClick()
        val dialog = latestDialog()!!
        val code = dialog.findViewById<PhoneCode>(R.id.phonecode)
        val boxes = (0 until 4).map { code.getChildAt(it) as EditText }
        boxes[0].setText("1"); boxes[1].setText("2")
        dialog.findViewById<Button>(R.id.ok_btn).performClick()
        assertEquals("请输入完整手机号", lastToast())
        boxes[2].setText("3"); boxes[3].setText("4")
        dialog.findViewById<Button>(R.id.ok_btn).performClick()
        assertEquals("SF1234567890123", awaitStarted(ResultActivity::class.java).intent.getStringExtra("number"))
    }

    @Test
    fun resultShowsTheRouteNewestFirstAndKeepsARemark() {
        val result = query("YT7512345678901")
        val rows = result.view<RecyclerView>(R.id.listView).rows()
        val content = rows.map { it.findViewById<TextView>(R.id.content_txt) }
        // Row 0 is the newest step, the signed one, and it alone is bold.
        assertEquals("您的快件已签收，签收人：本人", content[0].text.toString())
        assertEquals(Typeface.BOLD, content[0].typeface.style)
        // Statuses run from signed back to picked up, newest first.
        assertEquals(listOf("已签收", "派送中", "运送中", "已揽件"), rows.map { it.findViewById<TextView>(R.id.status_txt).text.toString() })
        result.view<View>(R.id.copy_img).performClick()
        assertEquals("YT7512345678901", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Tapping a route line that holds a phone number asks before dialing; OK starts a tel:
        // intent for that number.
        content[1].performClick()
        latestDialog()!!.findViewById<Button>(R.id.ok_btn).performClick()
        assertEquals(Uri.parse("tel:13812345678"), nextStarted()!!.data)
        result.view<View>(R.id.remark_layout).performClick()
        val remark = latestDialog()!!
        remark.findViewById<EditText>(R.id.remark_edit).setText("生日礼物")
        remark.findViewById<Button>(R.id.ok_btn).performClick()
        assertEquals("生日礼物", result.view<TextView>(R.id.remark_txt).text.toString())
        // The remark goes on screen and into the serialized order list.
        assertEquals("生日礼物", SerializableUtils.outputSerializableFile<OrderListBean>("orderlist")!!.orderList[0].remark)
    }

    @Test
    fun rateUsAtMostOnceADay() {
        // a result left within the second asks nothing
        val left = query("773012345678")
        // Leaving within the first second asks nothing, even after the 1.1 s idle.
        left.view<View>(R.id.back_img).performClick()
        idleFor(1100)
        assertFalse(latestDialog() is PraiseDialog)
        // Staying on the result past a second brings up the rating dialog.
        val result = launch(ResultActivity::class.java, left.intent)
        idleFor(1100)
        val praise = latestDialog() as PraiseDialog
        launch(ResultActivity::class.java, result.intent)
        idleFor(1100)
        // assertSame means no new dialog was created: one prompt a day at most.
        assertSame(praise, latestDialog())
        // The last-shown time is reset to 0, so the daily limit alone no longer blocks. The "no
        // more" box must then keep the dialog from coming back.
        PreferencesUtil.saveValue("show_market_lasttime", 0L)
        praise.findViewById<View>(R.id.no_more_chk).performClick()
        launch(ResultActivity::class.java, result.intent)
        idleFor(1100)
        assertSame(praise, latestDialog())
    }

    @Test
    fun historyTabsReopeningDeleteAndRemarkPersist() {
        // Each query appends its order, so the list holds YT, STO, YD, oldest first.
        for (number in listOf("YT7512345678901", "773012345678", "432198765432")) query(number)
        // Pushing STO's last query time back makes it stale, so opening it queries again.
        App.sOrderList.orderList[1].lastQueryServiceTime -= 8000
        val main = launch(MainActivityV2::class.java)
        val pages = main.mHomeFrag!!.childFragmentManager.fragments.filterIsInstance<GetStatusFrag>()
            .associateBy { it.requireArguments().getString("type") }
        pages.values.forEach { it.refreshData() }
        // All three are in 全部; 未签收 holds the two unsigned, 已签收 the one signed.
        assertEquals(listOf(3, 2, 1), listOf("全部", "未签收", "已签收").map { pages[it]!!.mListView!!.adapter!!.itemCount })
        val rows = pages["全部"]!!.mListView!!.rows()
        // newest first: YD, STO (stale), YT (signed)
        val before = App.sOrderList.orderList.map { it.lastQueryServiceTime }
        // Opening the signed YT row starts the result screen but changes no query time.
        rows[2].performClick()
        assertEquals(ResultActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals(before, App.sOrderList.orderList.map { it.lastQueryServiceTime })
        // The stale STO row queries again, gets a newer time and moves to the end of the list.
        rows[1].performClick()
        awaitStarted(ResultActivity::class.java)
        assertTrue(App.sOrderList.orderList.last().lastQueryServiceTime > before[1])
        assertEquals("773012345678", App.sOrderList.orderList.last().number)
        // delete YD and note the STO parcel; both survive a restart
        val all = pages["全部"]!!.mListView!!.rows()
        // After that requery STO is newest, so row 0 is STO and row 1 is YD.
        all[1].findViewById<View>(R.id.del_btn).performClick()
        all[0].findViewById<View>(R.id.edit_btn).performClick()
        val remark = latestDialog()!!
        remark.findViewById<EditText>(R.id.remark_edit).setText("公司")
        remark.findViewById<Button>(R.id.ok_btn).performClick()
        val saved = SerializableUtils.outputSerializableFile<OrderListBean>("orderlist")!!.orderList
        // The file keeps the list's order, oldest first.
        assertEquals(listOf("YT7512345678901", "773012345678"), saved.map { it.number })
        assertEquals("公司", saved[1].remark)
        // the last orders deleted from the state tabs leave them too
        idleFor(100)
        val sto = App.sOrderList.orderList[1]
        // Deleting from a state tab removes the order from the shared list, so every tab ends up
        // empty.
        pages["未签收"]!!.mListView!!.rows()[0].findViewById<View>(R.id.del_btn).performClick()
        pages["已签收"]!!.mListView!!.rows()[0].findViewById<View>(R.id.del_btn).performClick()
        idleFor(100)
        assertEquals(listOf(0, 0, 0), pages.values.map { it.mListView!!.adapter!!.itemCount })
        // a row bound again for an order with no data shows that order
        App.sOrderList.orderList.add(sto)
        pages["全部"]!!.refreshData()
        assertEquals("申通快递:773012345678", pages["全部"]!!.mListView!!.rows()[0].findViewById<TextView>(R.id.order).text.toString())
        App.sOrderList.orderList[0] = OrderBeanV2().apply { number = "900000000001" }
        pages["全部"]!!.refreshData()
        // An order with only a number has no carrier name, so the title starts with the bare
        // colon.
        assertEquals(":900000000001", pages["全部"]!!.mListView!!.rows()[0].findViewById<TextView>(R.id.order).text.toString())
    }

    @Test
    fun scanResultAndGalleryImageBothQuery() {
        var scan = launch(ScanActivity::class.java)
        // A decoded scan queries at once and finishes the scan screen.
        scan.onScanResultCallback(Result("773012345678", null, null, BarcodeFormat.CODE_128))
        awaitStarted(ResultActivity::class.java)
        assertTrue(scan.isFinishing)
        scan = launch(ScanActivity::class.java)
        val light = scan.view<ImageView>(R.id.light_btn)
        light.performClick()
        // Each tap toggles the light and swaps the icon between open and closed.
        assertEquals(R.mipmap.light_open, shadowOf(light.drawable).createdFromResId)
        light.performClick()
        assertEquals(R.mipmap.light_close, shadowOf(light.drawable).createdFromResId)
        // storage permission is explained before the gallery opens
        scan.view<View>(R.id.gallery_img).performClick()
        val popup = shadowOf(app).latestPopupWindow as PopupWindow
        ((popup.contentView as LinearLayout).getChildAt(1) as Button).performClick()
        assertTrue(shadowOf(scan).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        scan.view<View>(R.id.gallery_img).performClick()
        val pick = shadowOf(scan).nextStartedActivityForResult
        val image = File(app.cacheDir, "code.png")
        image.outputStream().use { CodeUtils.createQRCode("432198765432", 600).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        // The picked image is a QR code of a number; the result sent back is decoded and queried.
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        assertEquals("432198765432", awaitStarted(ResultActivity::class.java).intent.getStringExtra("number"))
    }

    @Test
    fun aCopiedNumberOffersItselfOnce() {
        clipboard.setPrimaryClip(ClipData.newPlainText("order", "773012345678"))
        launch(MainActivityV2::class.java)
        val offer = latestDialog() as ClipBoardOrderDialog
        assertEquals("773012345678", offer.findViewById<TextView>(R.id.order_txt).text.toString())
        offer.findViewById<Button>(R.id.ok_btn).performClick()
        awaitStarted(ResultActivity::class.java)
        launch(MainActivityV2::class.java)
        // A second start shows no new dialog for the same copied number.
        assertSame(offer, latestDialog())
    }

    @Test
    fun adsOnTheMainScreenAndTheResultPage() {
        TTManagerHolder.start()
        // The agreement counts as already accepted, so the splash moves straight on to the main
        // screen.
        PreferencesUtil.saveValue("isFirstAgreement", false)
        switches("""{"statusCode":200,"data":[{"adIsOpen":true,"uadActionKey":"interaction","uadSdkSort":"TT"},
            {"adIsOpen":true,"uadActionKey":"ad_feed","uadSdkSort":"TT"}]}""")
        launch(SplashActivity::class.java)
        val main = awaitStarted(MainActivityV2::class.java)
        assertTrue(main.intent.getBooleanExtra("isShowHalfSplash", false))
        // The interstitial arrives later, after the ad loads, so the looper is polled for its
        // dialog.
        idleUntil("interstitial") { latestDialog()?.let { texts(it.window!!.decorView).contains("广告 · 视频 (TT)") } == true }
        val result = query("773012345678")
        idleFor(100)
        assertEquals(listOf("广告 · 信息流 (TT)"), texts(result.view(R.id.ad_layout)))
        // a VIP, as the server says, sees no feed ad
        AccountManager.instance.saveTicket("""{"statusCode":200,"data":{"userDo":{"customerId":"c1",
            "customerMemberExpireTime":${System.currentTimeMillis() / 1000 + 86400}}}}""")
        val vip = launch(ResultActivity::class.java, result.intent)
        idleFor(100)
        assertEquals(emptyList<String>(), texts(vip.view(R.id.ad_layout)))
    }
}
