/*
 * Gives each ad placement a string key and asks the SMHolder singleton, with a Context, whether
 * that placement is switched on. For the splash placement it can also fetch the order of ad
 * providers. The constants are plain values. Every getter is a one-line call to SMHolder with one
 * of the type keys.
 */
package com.bratalia.decision

import android.content.Context
import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.switchmodel.SMHolder

/**
 * 广告类型，开关，顺序
 */
object ADVConstant {

    /**
     * These type strings are the keys passed to SMHolder. Each getter below reads its switch
     * through one of them, so changing a value changes which remote entry is looked up.
     */
    const val SPLASH_ADV_TYPE = "splash"
    const val MAIN_INTERACTION_MORE_ADV_TYPE = "interaction"
    const val FULLVIDEO_MORE_ADV_TYPE = "full_video"
    const val APP_WALL_ADV_TYPE = "app_wall"
    const val AD_FEED_GROMORE_ADV_TYPE = "ad_feed"
    const val AD_BANNER_GROMORE_ADV_TYPE = "banner"
    const val AD_REWARD_GROMORE_ADV_TYPE = "ad_reward"

    /* Splash */
    const val JRTT_SPLASH_ID = ""

    /* GDT */
    const val GDT_SPLASH_ID = ""

    /* Banner */
    const val JRTT_BANNER_INFO_ID = ""

    /* FullVideo */
    const val JRTT_FULLVIDEO_INFO_ID = ""
    const val JRTT_FIRST_FULLVIDEO_INFO_ID = ""
    const val JRTT_MAIN_FULLVIDEO_INFO_ID = ""
    const val JRTT_FULLVIDEO_INFO_ID_HW = ""


    /**
     * Reads the switch for the splash key. getSpOrder uses the same key, so the two stay about the
     * same placement.
     */
    fun getSpOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, SPLASH_ADV_TYPE)
    }

    /**
     * Only the splash placement has an order getter here. It returns the SMADVTypeEnum sequence
     * that SMHolder holds for the splash key.
     */
    fun getSpOrder(context: Context): Array<SMADVTypeEnum> {
        return SMHolder.getInstance().getADVModeOrder(context, SPLASH_ADV_TYPE)
    }

    fun getMainInteractionOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, MAIN_INTERACTION_MORE_ADV_TYPE)
    }

    fun getFullVideoOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, FULLVIDEO_MORE_ADV_TYPE)
    }

    fun getAppWallOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, APP_WALL_ADV_TYPE)
    }

    fun getFeedOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, AD_FEED_GROMORE_ADV_TYPE)
    }

    fun getBannerOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, AD_BANNER_GROMORE_ADV_TYPE)
    }

    fun getRewardOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, AD_REWARD_GROMORE_ADV_TYPE)
    }
}
