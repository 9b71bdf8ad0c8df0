package com.cytedex.express.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cytedex.express.manager.WXManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * A screen WeChat opens to answer the app; the answer arrives in onResp.
 */
abstract class WXAnswerActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXManager.instance.api(this).handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        WXManager.instance.api(this).handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}
}
