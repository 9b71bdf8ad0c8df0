package com.zenvivel.switchmodel.splash

interface SMSplashCallBack {
    fun onShow()
    fun onFailed()
    fun onSuccess()
    fun onClick()
    fun onVipClick()
}
