package lorvelio.download

import android.app.AlertDialog
import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmCallBack

/**
 * Asks the user before an ad downloads an app; the answer goes to the ad SDK and to the caller.
 */
class DownloadApkConfirmDialog(
    private val context: Context,
    private val infoUrl: String,
    private val sdkCallBack: DownloadConfirmCallBack?,
    private val callBack: TXDownloadConfirmCallBack
) {
    interface TXDownloadConfirmCallBack {
        fun onConfirm()
        fun onCancel()
    }

    private var installTip = false

    fun setInstallTip() {
        installTip = true
    }

    fun show() {
        val message = (if (installTip) "下载完成后将自动安装。\n" else "") + infoUrl
        AlertDialog.Builder(context)
            .setTitle("确认下载应用？")
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("确认下载") { _, _ ->
                sdkCallBack?.onConfirm()
                callBack.onConfirm()
            }
            .setNegativeButton("取消") { _, _ ->
                sdkCallBack?.onCancel()
                callBack.onCancel()
            }
            .show()
    }
}
