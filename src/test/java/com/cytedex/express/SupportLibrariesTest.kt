/*
 * Checks the app's helper libraries directly, with no user flow: switch lookups, from the server's
 * list or from a list written to preferences; the splash builder's countdown and network
 * fallthrough; phone-number extraction; the PhoneCode boxes; the serialized order file; the
 * same-day check; and where permission results lead. Every case starts from the cleared state that
 * AppTestSupport sets up.
 */
package com.cytedex.express

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.EditText
import android.widget.FrameLayout
import com.cytedex.express.activity.ScanActivity
import com.cytedex.express.bean.OrderBeanV2
import com.cytedex.express.utils.SerializableUtils
import com.cytedex.express.utils.Utils
import com.cytedex.express.view.PhoneCode
import com.tools.permissions.library.DOPermissions
import com.zenvivel.dtcommon.utils.TimeUtils
import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.switchmodel.SMHolder
import com.zenvivel.switchmodel.splash.SMSplashCallBack
import com.zenvivel.switchmodel.splash.SplashViewBuilder
import com.zenvivel.toutiaolibrary.TTManagerHolder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SupportLibrariesTest : AppTestSupport() {

    @Test
    fun switchesComeFromTheServerListAndAreOffWithoutOne() {
        // With no switch list fetched yet, a key is closed and has an empty network order.
        assertFalse(SMHolder.getInstance().isOpen(app, "splash"))
        assertEquals(0, SMHolder.getInstance().getADVModeOrder(app, "splash").size)
        Utils.initThirdSdk(app)
        // The list is fetched on another thread, so the looper is polled until the splash switch
        // opens.
        idleUntil("switch list") { SMHolder.getInstance().isOpen(app, "splash") }
        // TX before TT and the 30 s full_video interval are the values in the server's list.
        assertArrayEquals(arrayOf(SMADVTypeEnum.TX, SMADVTypeEnum.TT), SMHolder.getInstance().getADVModeOrder(app, "splash"))
        assertEquals(30, SMHolder.getInstance().hot.getHotIntervalTime(app, "full_video"))
    }

    @Test
    fun switchLookupReadsTheEntryOfItsKey() {
        // The sort string "TT,XX,tx" becomes [TT, TX]: XX is dropped and the lower-case tx still
        // matches TX. A key with no entry at all, such as banner, reads as closed.
        switches("""{"statusCode":200,"data":[{"adIsOpen":false,"uadActionKey":"splash","uadSdkSort":"TT,XX,tx"},
            {"adIsOpen":true,"uadActionKey":"ad_feed","uadSdkSort":""}]}""")
        assertFalse(SMHolder.getInstance().isOpen(app, "splash"))
        assertTrue(SMHolder.getInstance().isOpen(app, "ad_feed"))
        assertFalse(SMHolder.getInstance().isOpen(app, "banner"))
        assertArrayEquals(arrayOf(SMADVTypeEnum.TT, SMADVTypeEnum.TX), SMHolder.getInstance().getADVModeOrder(app, "splash"))
    }

    /**
     * Hosts a splash in a bare FrameLayout inside ScanActivity with a 2 s countdown. It returns
     * the list the callbacks fill in call order, which keeps growing as the looper runs.
     */
    private fun splash(tx: String, tt: String, logoOnly: Boolean, order: Array<SMADVTypeEnum>?): MutableList<String> {
        TTManagerHolder.start()
        idleFor(10)
        val events = mutableListOf<String>()
        val activity = launch(ScanActivity::class.java)
        val builder = SplashViewBuilder(activity).setViewGroup(FrameLayout(activity)).setTxNativePosID(tx).setTtNativePosID(tt)
            .setCountDownDuration(2).setCallBack(object : SMSplashCallBack {
                override fun onShow() { events += "show" }
                override fun onFailed() { events += "failed" }
                override fun onSuccess() { events += "success" }
                override fun onClick() { events += "click" }
                override fun onVipClick() {}
            }).setOnlyShowLogoMode(logoOnly).setADVOrderArr(order)
        SMHolder.getInstance().splash.createSplashView(builder)
        SMHolder.getInstance().splash.showSplashView()
        return events
    }

    @Test
    fun splashInLogoModeWaitsForTheCountDown() {
        val events = splash("tx", "tt", true, null)
        // In logo-only mode nothing is reported at 1.9 s; success comes only once the 2 s
        // countdown has run out (by 2.1 s).
        idleFor(1900)
        assertEquals(emptyList<String>(), events)
        idleFor(200)
        assertEquals(listOf("success"), events)
    }

    @Test
    fun splashFallsThroughToTheNextNetworkAndFailsWhenNoneShows() {
        // The TX slot is empty, so TX is skipped and the TT slot shows. When the countdown later
        // ends, success follows.
        val events = splash("", "tt-slot", false, arrayOf(SMADVTypeEnum.TX, SMADVTypeEnum.TT))
        idleFor(100)
        assertEquals(listOf("show"), events)
        idleFor(5000)
        assertEquals(listOf("show", "success"), events)
        // With both slots empty, nothing can show and the only event is failed.
        assertEquals(listOf("failed"), splash("", "", false, arrayOf(SMADVTypeEnum.TX, SMADVTypeEnum.TT)).also { idleFor(100) })
    }

    @Test
    fun checkCellphoneFindsTheFirstNumberInARouteLine() {
        // The mobile number is taken from inside the parentheses. A landline keeps its area-code
        // dash, and the 14-digit tracking number in the last line is not a phone number, so it
        // gives an empty string.
        assertEquals("13812345678", Utils.checkCellphone("【上海市】快递员张师傅（电话13812345678）正在派送"))
        assertEquals("0755-83395555", Utils.checkCellphone("派送员：李师傅，电话：0755-83395555"))
        assertEquals("", Utils.checkCellphone("【武汉转运中心】已发出，单号75312345678901"))
    }

    @Test
    fun phoneCodeNeedsEveryBox() {
        val code = PhoneCode(launch(ScanActivity::class.java), null)
        // The view's children are the digit boxes. With three of four filled the code reads empty;
        // it becomes the digits once all four are filled.
        val boxes = (0 until code.childCount).map { code.getChildAt(it) as EditText }
        "123".forEachIndexed { i, c -> boxes[i].setText(c.toString()) }
        assertEquals("", code.getPhoneCode())
        boxes[3].setText("4")
        assertEquals("1234", code.getPhoneCode())
    }

    @Test
    fun serializableFileRoundTrip() {
        App.sOrderList.orderList.add(OrderBeanV2().apply { number = "773012345678"; remark = "书" })
        SerializableUtils.inputSerializableFile(App.sOrderList, "orderlist")
        val back = SerializableUtils.outputSerializableFile<com.cytedex.express.bean.OrderListBean>("orderlist")!!
        assertEquals("书", back.orderList[0].remark)
        // A file that was never written reads back as null.
        assertNull(SerializableUtils.outputSerializableFile<Any>("missing"))
    }

    @Test
    fun sameDayIsTheLocalCalendarDay() {
        // Calendar months count from 0, so 5 is June. set leaves the milliseconds as they were,
        // and the division by 1000 drops them, giving whole seconds. midnight + 86399 is 23:59:59
        // of the same day; midnight - 1 falls on the day before.
        val midnight = Calendar.getInstance().apply { set(2026, 5, 1, 0, 0, 0) }.timeInMillis / 1000
        assertTrue(TimeUtils.checkSameDay(midnight, midnight + 86399))
        assertFalse(TimeUtils.checkSameDay(midnight - 1, midnight))
    }

    @Test
    fun permissionResultsGoToTheActivity() {
        val scan = launch(ScanActivity::class.java)
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Discards any intent already started, so the checks below see only what the permission
        // results start.
        nextStarted()
        DOPermissions.getInstance().setRequestPermission(scan, 11, perms, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertNull(nextStarted())
        // Request 11 opens the document picker only when both storage permissions are granted;
        // denied results start nothing.
        DOPermissions.getInstance().setRequestPermission(scan, 11, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, nextStarted()!!.action)
        // the camera request's grant starts the camera, not the album
        DOPermissions.getInstance().setRequestPermission(scan, 134, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertNull(nextStarted())
        // Results passed in by hand grant nothing: hasPermission follows the application's real
        // grants, which change only below.
        assertFalse(DOPermissions.getInstance().hasPermission(scan, *perms))
        shadowOf(app).grantPermissions(*perms)
        assertTrue(DOPermissions.getInstance().hasPermission(scan, *perms))
    }
}
