package com.zenvivel.switchmodel.splash

import android.app.Activity
import android.view.ViewGroup
import com.zenvivel.switchmodel.SMADVTypeEnum

/**
 * What the splash shows and where: the container, the ad slots, the order of the networks.
 */
class SplashViewBuilder(val activity: Activity) {
    var viewGroup: ViewGroup? = null
    var txNativePosID = ""
    var ttNativePosID = ""
    var countDownDuration = 3
    var isShowVip = false
    var callBack: SMSplashCallBack? = null
    var onlyShowLogoMode = false
    var advOrderArr: Array<SMADVTypeEnum>? = null

    fun setViewGroup(viewGroup: ViewGroup) = apply { this.viewGroup = viewGroup }
    fun setTxNativePosID(id: String) = apply { txNativePosID = id }
    fun setTtNativePosID(id: String) = apply { ttNativePosID = id }
    fun setCountDownDuration(seconds: Int) = apply { countDownDuration = seconds }
    fun setIsShowVip(show: Boolean) = apply { isShowVip = show }
    fun setCallBack(callBack: SMSplashCallBack) = apply { this.callBack = callBack }
    fun setOnlyShowLogoMode(only: Boolean) = apply { onlyShowLogoMode = only }
    fun setADVOrderArr(order: Array<SMADVTypeEnum>?) = apply { advOrderArr = order }
}
