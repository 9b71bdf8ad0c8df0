/*
 * Every request goes through Server.call, whose callbacks run on an OkHttp worker thread. Only
 * submitOrder switches to the UI thread, to hand its payment request to WeChat. CallBack.success
 * receives the full JSON of a reply whose statusCode is 200; error receives the server's message.
 */
package com.cytedex.express.manager

import android.app.Activity
import android.content.Context
import com.cytedex.express.bean.CustomerBean
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelpay.PayReq

/**
 * VIP plans and orders on the maker's server; payment goes through WeChat, which answers through
 * wxapi.WXPayEntryActivity.
 */
class PayManager private constructor() {
    companion object {
        private val manager = PayManager()

        @JvmStatic
        fun getInstance() = manager
    }

    interface CallBack {
        fun success(json: String)
        fun error(msg: String)
    }

    interface RestoreCallBack {
        fun success(customerBean: CustomerBean)
        fun error()
    }

    fun regToWx(context: Context) {
        WXManager.instance.api(context).registerApp(WXManager.APP_ID)
    }

    fun requestPricesList(callBack: CallBack) = call("prices", emptyMap(), callBack)

    fun queryOrderList(context: Context, customerId: String, callBack: CallBack) =
        call("orders", mapOf("customerId" to customerId), callBack)

    /** Orders the plan on the server and hands its payment to WeChat; without a plan nothing happens. */
    fun submitOrder(activity: Activity, fpId: String, customerId: String) {
        if (fpId.isEmpty()) return
        val api = WXManager.instance.api(activity)
        Server.call("order", mapOf("fpId" to fpId, "customerId" to customerId)) { body, _ ->
            val pay = body?.let { JsonParser.parseString(it).asJsonObject.getAsJsonObject("data") } ?: return@call
            val req = PayReq().apply {
                appId = WXManager.APP_ID
                // Each PayReq field is read from the data member of the same name, and the
                // server's orderId travels in extData.
                partnerId = pay.get("partnerId").asString
                prepayId = pay.get("prepayId").asString
                nonceStr = pay.get("nonceStr").asString
                timeStamp = pay.get("timeStamp").asString
                packageValue = pay.get("packageValue").asString
                sign = pay.get("sign").asString
                extData = pay.get("orderId").asString
            }
            // sendReq is issued on the UI thread, because this callback runs on an OkHttp worker.
            activity.runOnUiThread { api.sendReq(req) }
        }
    }

    fun restoreOrder(context: Context, orderNo: String, callBack: RestoreCallBack) {
        // Only the presence of a body decides the path. Server's error text is dropped, because
        // RestoreCallBack.error takes no message.
        Server.call("restore", mapOf("orderNo" to orderNo)) { body, _ ->
            if (body != null) callBack.success(Gson().fromJson(body, CustomerBean::class.java)) else callBack.error()
        }
    }

    /**
     * The plan and order-list requests share this helper. success gets the whole reply JSON, not
     * only its data part.
     */
    private fun call(path: String, params: Map<String, String>, callBack: CallBack) {
        Server.call(path, params) { body, error -> if (body != null) callBack.success(body) else callBack.error(error!!) }
    }
}
