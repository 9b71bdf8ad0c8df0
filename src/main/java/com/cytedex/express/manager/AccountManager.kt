package com.cytedex.express.manager

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.cytedex.express.App
import com.cytedex.express.bean.ThirdUserTicket
import com.cytedex.express.dialog.WxBindingDialog
import com.cytedex.express.utils.PreferencesUtil
import com.cytedex.express.utils.TimeUtils
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * The signed-in WeChat account: its ticket is kept in preferences and in App.sThirdLoginTicket.
 * VIP comes only from the expiry time the server sends.
 */
class AccountManager private constructor() {
    companion object {
        private const val USER_INFO = "user_info_json"
        private const val HEAD_IMG = "head_img_url"
        private const val NICK_NAME = "nick_name"

        @JvmField
        val instance = AccountManager()

        @JvmStatic
        fun getInstance() = instance
    }

    interface QueryCallback {
        fun querySuccess(json: String)
        fun queryError(msg: String)
    }

    interface VIPCallBack {
        fun success()
        fun error(msg: String)
    }

    /**
     * This is read fresh on each use, so a new ticket or quitLogin takes effect at once.
     */
    private val user get() = App.sThirdLoginTicket?.data?.userDo

    fun getUserInfoJson(): String = PreferencesUtil.getString(USER_INFO)

    /**
     * Signed in means the ticket has a customer id. An empty ticket counts as signed out.
     */
    fun isLogin(): Boolean = !user?.customerId.isNullOrEmpty()

    val isVip: Boolean
        get() = (user?.customerMemberExpireTime ?: 0) > System.currentTimeMillis() / 1000

    val vipLimitDay: String
        get() = TimeUtils.getYMD(user?.customerMemberExpireTime ?: 0)

    val nickName: String
        get() = PreferencesUtil.getString(NICK_NAME).ifEmpty { App.sThirdLoginTicket?.data?.thirdTokenDo?.cmNickname ?: "" }

    val headImgUrl: String
        get() = PreferencesUtil.getString(HEAD_IMG).ifEmpty { App.sThirdLoginTicket?.data?.thirdTokenDo?.cmHeadImgUrl ?: "" }

    fun saveNickName(name: String) = PreferencesUtil.saveValue(NICK_NAME, name)

    fun saveHeadImgUrl(url: String) = PreferencesUtil.saveValue(HEAD_IMG, url)

    /** Keeps a ticket the server sent and makes it the current one. */
    fun saveTicket(json: String) {
        // This also replaces the raw JSON that getUserInfoJson returns.
        App.sThirdLoginTicket = Gson().fromJson(json, ThirdUserTicket::class.java)
        PreferencesUtil.saveValue(USER_INFO, json)
    }

    /** Asks WeChat to sign in; WeChat answers through wxapi.WXEntryActivity. */
    fun loginWx(activity: Activity) {
        val api = WXManager.instance.api(activity)
        // When WeChat is missing, the user gets a toast and nothing is sent.
        if (!api.isWXAppInstalled) {
            Toast.makeText(activity, "手机中未安装微信，请先安装微信客户端", Toast.LENGTH_LONG).show()
            return
        }
        api.registerApp(WXManager.APP_ID)
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            // WeChat returns this state with its answer to WXEntryActivity.
            state = "express_login"
        })
    }

    /** Exchanges WeChat's sign-in code for the account's ticket. */
    fun loginByCode(code: String, callback: QueryCallback) = ticketCall("login/wx", mapOf("code" to code), callback)

    /** A server call that answers with the account's ticket, which is kept. */
    private fun ticketCall(path: String, params: Map<String, String>, callback: QueryCallback) {
        Server.call(path, params) { body, error ->
            if (body != null) {
                // The ticket is saved before the callback runs, so the callback already sees the
                // new account.
                saveTicket(body)
                callback.querySuccess(body)
            } else {
                callback.queryError(error!!)
            }
        }
    }

    /** Someone signed in with the old local account, and not with WeChat, is asked to bind WeChat. */
    fun convertNewUserSystem(activity: Activity) {
        if (PreferencesUtil.getBoolean("is_login") && !isLogin()) {
            WxBindingDialog(activity, object : WxBindingDialog.DialogCallBack {
                override fun onOk() {
                    loginWx(activity)
                }
            }).show()
        }
    }

    /**
     * The answer replaces the stored ticket, which is how a renewed membership reaches isVip.
     */
    fun queryUserInfo(context: Context, customerId: String, callback: QueryCallback) =
        ticketCall("user", mapOf("customerId" to customerId), callback)

    /** Refreshes the signed-in customer's membership from the server. */
    fun queryCustomer(context: Context, callback: VIPCallBack) {
        val id = user?.customerId
        // Without a customer id nothing is sent, and the error arrives at once on the caller's
        // thread.
        if (id.isNullOrEmpty()) return callback.error("未登录")
        queryUserInfo(context, id, object : QueryCallback {
            override fun querySuccess(json: String) = callback.success()
            override fun queryError(msg: String) = callback.error(msg)
        })
    }

    fun unRegister(context: Context, customerId: String, callback: QueryCallback) {
        // Unlike ticketCall, this does not keep the answer or change the stored ticket.
        Server.call("unregister", mapOf("customerId" to customerId)) { body, error ->
            if (body != null) callback.querySuccess(body) else callback.queryError(error!!)
        }
    }

    fun quitLogin(context: Context) {
        PreferencesUtil.remove(USER_INFO)
        PreferencesUtil.remove(NICK_NAME)
        PreferencesUtil.remove(HEAD_IMG)
        // This sets an empty ticket rather than null, which makes isLogin false.
        App.sThirdLoginTicket = ThirdUserTicket()
    }
}
