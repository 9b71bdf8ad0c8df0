package com.cytedex.express.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

class MarketUtils() {
    private val storePackage = listOf(
        // 腾讯应用宝
        "com.tencent.android.qqdownloader",
        //360手机助手
        "com.qihoo.appstore",
        //百度手机助手
        "com.baidu.appsearch",
        //小米应用商店
        "com.xiaomi.market",
        //华为应用商店
        "com.huawei.appmarket",
        //Google play
        "com.android.vending",
        //魅族应用商店
        "com.meizu.mstore",
        //豌豆荚应用商店
        "com.wandoujia.phoenix2",
        //91手机助手
        "com.dragon.android.pandaspace",
        //pp手机助手
        "com.pp.assistant",
        //Oppo应用商店
        "com.oppo.market",
        //Vivo应用商店
        "com.bbk.appstore",
        //搜狗手机助手
        "com.sogou.androidtool",
        //联想应用商店
        "com.lenovo.leos.appstore",
        //中兴应用商店
        "zte.com.market",
        "com.hiapk.marketpho",
        //应用汇
        "com.yingyonghui.market",
        //机锋市场
        "com.mappn.gfan",
        //安卓市场
        "com.hiapk.marketpho",
        "cn.goapk.market",
        //酷派
        "com.yulong.android.coolmart",
        //酷安
        "com.coolapk.market",
        //金立
        "com.gionee.aora.market"
    )

    fun launchAppDetail(cxt: Context, appPkg: String, marketPkg: String) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return
            val uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg)
            // NEW_TASK lets cxt be a non-Activity context, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            cxt.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
