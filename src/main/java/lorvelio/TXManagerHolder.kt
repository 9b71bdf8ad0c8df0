/*
 * Adapts the GDT ad SDK to the API_TX_Manager contract. init registers the app id without starting
 * the SDK, and start launches it, logging either success or the failure's exception, so init must
 * come first.
 */
package lorvelio

import android.content.Context
import android.util.Log

import api.API_TX_Manager

import com.qq.e.comm.managers.GDTAdSdk

class TXManagerHolder:API_TX_Manager() {
    override fun init(cxt: Context, appid: String) {
        GDTAdSdk.initWithoutStart(cxt, appid)
    }

    override fun start() {
        GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
            override fun onStartSuccess() {
                Log.d("TXManagerHolder:", "startSuccess")
            }

            override fun onStartFailed(ex: Exception?) {
                Log.e("TXManagerHolder:", ex.toString())
            }
        })
    }
}
