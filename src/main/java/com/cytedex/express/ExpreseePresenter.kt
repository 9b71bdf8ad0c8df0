/*
 * Sends a number, with an optional carrier code and phone, to the server's express path. A found
 * parcel becomes an OrderBeanV2 stamped with the number and the query time in seconds, and it
 * replaces any older entry for that number in the shared history. The history is then written to
 * disk and the result screen is opened with the bean as JSON.
 */
package com.cytedex.express

import android.app.Activity
import android.content.Intent
import com.cytedex.express.activity.ResultActivity
import com.cytedex.express.bean.OrderBeanV2
import com.cytedex.express.manager.Server
import com.cytedex.express.utils.SerializableUtils
import com.google.gson.Gson

/**
 * Asks the maker's tracking server for a number, keeps a found parcel in the history
 * (App.sOrderList, saved as "orderlist") and opens its result. With flag set, the calling screen
 * closes once the result is open.
 */
class ExpreseePresenter(private val activity: Activity) : ExpressContract.Presenter {
    private val gson = Gson()

    fun requestOrder(number: String, flag: Boolean, callback: ExpressContract.RequestOrderCallback) =
        requestOrder("", "", number, flag, callback)

    fun requestOrder(shipperCode: String, phone: String, number: String, flag: Boolean, callback: ExpressContract.RequestOrderCallback) {
        val params = mapOf("number" to number, "shipperCode" to shipperCode, "phone" to phone)
        Server.call("express", params) { body, error ->
            callback.onResponse()
            // onResponse fires before the outcome is known, so callers can hide a spinner on both
            // paths. When the body is null, Server always supplies an error message.
            if (body == null) return@call callback.onFailure(error!!)
            val bean = gson.fromJson(body, OrderBeanV2::class.java)
            bean.number = number
            bean.lastQueryServiceTime = System.currentTimeMillis() / 1000
            // The shared list is changed and saved on the UI thread, because Server runs this
            // block on an OkHttp worker thread.
            activity.runOnUiThread {
                val list = App.sOrderList.orderList
                val old = list.indexOfFirst { it.number == number }
                // A re-query keeps the user's remark from the old entry, and the fresh bean goes
                // to the end. For example, re-querying the first of three entries moves it to
                // third place.
                if (old >= 0) bean.remark = list.removeAt(old).remark
                list.add(bean)
                saveAppOrderList()
                jumpResultActivity(number, gson.toJson(bean))
                if (flag) activity.finish()
                callback.onSuccess(bean)
            }
        }
    }

    fun jumpResultActivity(number: String, json: String) {
        activity.startActivity(Intent(activity, ResultActivity::class.java).putExtra("number", number).putExtra("resultJson", json))
    }

    fun saveAppOrderList() {
        SerializableUtils.inputSerializableFile(App.sOrderList, "orderlist")
    }
}
