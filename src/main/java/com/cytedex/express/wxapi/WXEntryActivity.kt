package com.cytedex.express.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.cytedex.express.activity.LoginWXActivity
import com.cytedex.express.manager.AccountManager
import com.cytedex.express.manager.WXManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat's answer to a sign-in: the code is exchanged for the account's ticket.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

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

    override fun onResp(resp: BaseResp?) {
        if (resp !is SendAuth.Resp || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish()
            return
        }
        AccountManager.instance.loginByCode(resp.code, object : AccountManager.QueryCallback {
            override fun querySuccess(json: String) = runOnUiThread {
                LoginWXActivity.instance?.finish()
                finish()
            }

            override fun queryError(msg: String) = runOnUiThread {
                Toast.makeText(this@WXEntryActivity, "登录失败:$msg", Toast.LENGTH_LONG).show()
                finish()
            }
        })
    }
}
