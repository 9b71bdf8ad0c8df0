package com.cytedex.express.wxapi

import android.content.Intent
import android.widget.Toast
import com.cytedex.express.activity.MainActivityV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * WeChat's answer to a payment: when paid, the main screen refreshes the account ("isBuyOk").
 */
class WXPayEntryActivity : WXAnswerActivity() {

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                startActivity(Intent(this, MainActivityV2::class.java).putExtra("isBuyOk", true)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            } else {
                Toast.makeText(this, "支付未完成", Toast.LENGTH_LONG).show()
            }
        }
        finish()
    }
}
