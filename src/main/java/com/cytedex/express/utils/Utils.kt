package com.cytedex.express.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import api.API_TX_Manager
import com.cytedex.express.R
import com.zenvivel.dtcommon.utils.ChannelMgr
import com.zenvivel.switchmodel.SMHolder
import com.zenvivel.toutiaolibrary.TTManagerHolder
import com.zenvivel.umlibrary.UMPostUtils

object Utils {
    /**
     * Matches 11-digit mobiles (1, then 3-9), landlines (0 plus 2-3 digits, optional dash, 7-8
     * digits) and 95 numbers of 5-8 digits. The lookarounds reject a match inside a longer run of
     * digits.
     */
    private val PHONE = Regex("(?<!\\d)(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}|95\\d{3,6})(?!\\d)")

    /** Starts what may only run after the user agreed: analytics, the ad SDKs, the ad switches. */
    @JvmStatic
    fun initThirdSdk(context: Context) {
        // Call only after consent. The TX SDK is skipped when the app has none.
        UMPostUtils.init(context, ChannelMgr.getUmengKey(context), ChannelMgr.getUmengChannel(context))
        API_TX_Manager.getInstance()?.start()
        TTManagerHolder.start()
        // This uses the same server_url as Server, with "switch" appended.
        SMHolder.getInstance().requestSwitch(context, context.getString(R.string.server_url) + "switch")
    }

    /** The first phone number in a text, or "". */
    @JvmStatic
    fun checkCellphone(text: String?): String = PHONE.find(text ?: "")?.value ?: ""

    /** Opens the dialer with the number. */
    @JvmStatic
    fun callPhone(num: String, context: Context) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$num")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
