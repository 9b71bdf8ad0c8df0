package com.cytedex.express.manager

import com.bratalia.decision.ADVConstant
import com.zenvivel.dtcommon.utils.ChannelMgr
import com.zenvivel.switchmodel.SMHolder
import com.cytedex.express.App

/**
 * <pre>
 *     desc   : 广告切换
 * </pre>
 */
object TempADSwitchManager {
    /**
     * Channel names matched exactly against the Umeng channel; case or spelling differences bypass
     * the remote switch.
     */
    var channelBlackList = arrayOf("honor")

    var sRunTime = 0

    // Channels outside the blacklist always get ads; blacklisted ones follow the remote "ad_reward" switch
    val isADInvoke: Boolean
        get() = if (!channelBlackList.contains(ChannelMgr.getUmengChannel(App.instance))) {
            // Non-blacklisted channels never query the remote switch.
            true
        } else SMHolder.getInstance().isOpen(App.instance!!.applicationContext, ADVConstant.AD_REWARD_GROMORE_ADV_TYPE)
}
