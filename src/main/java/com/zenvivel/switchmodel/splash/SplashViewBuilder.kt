package com.zenvivel.switchmodel.splash

import android.app.Activity
import android.view.ViewGroup
import com.zenvivel.switchmodel.SMADVTypeEnum

/**
 * What the splash shows and where: the container, the ad slots, the order of the networks.
 */
class SplashViewBuilder(val activity: Activity) {
    var container: ViewGroup? = null
    var txPosId = ""
    var ttPosId = ""
    var countDown = 3
    var showVip = false
    var callback: SMSplashCallBack? = null
    var logoOnly = false
    var order: Array<SMADVTypeEnum>? = null

    fun setViewGroup(viewGroup: ViewGroup) = apply { container = viewGroup }
    fun setTxNativePosID(id: String) = apply { txPosId = id }
    fun setTtNativePosID(id: String) = apply { ttPosId = id }
    fun setCountDownDuration(seconds: Int) = apply { countDown = seconds }
    fun setIsShowVip(show: Boolean) = apply { showVip = show }
    fun setCallBack(callBack: SMSplashCallBack) = apply { callback = callBack }
    fun setOnlyShowLogoMode(only: Boolean) = apply { logoOnly = only }
    fun setADVOrderArr(order: Array<SMADVTypeEnum>?) = apply { this.order = order }
}
