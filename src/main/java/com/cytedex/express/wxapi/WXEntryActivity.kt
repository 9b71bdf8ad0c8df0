package com.cytedex.express.wxapi

import android.widget.Toast
import com.cytedex.express.activity.LoginWXActivity
import com.cytedex.express.manager.AccountManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * WeChat's answer to a sign-in: the code is exchanged for the account's ticket.
 */
class WXEntryActivity : WXAnswerActivity() {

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
