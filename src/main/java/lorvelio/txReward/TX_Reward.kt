/*
 * Loads a rewarded video ad and displays it automatically once its video is cached, turning each
 * SDK callback into the matching TXRewardListener call.
 */
package lorvelio.txReward

import android.content.Context
import api.reward.Reward_API_TX
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

class TX_Reward : Reward_API_TX() {
    /**
     * Holds the ad from the latest LoadTXReward call; each call replaces it with a new instance.
     */
    var rewardVideoAD: RewardVideoAD? = null
    override fun LoadTXReward(context: Context, adposid: String, listener: TXRewardListener) {
        //请求激励视频广告
        lateinit var ad: RewardVideoAD
        // ad is declared lateinit before it is constructed so that the listener below can call
        // ad.showAD(). It is assigned here, before loadAD starts the request.
        ad = RewardVideoAD(context, adposid, object : RewardVideoADListener {
            override fun onADLoad() { listener.onLoad()  }

            override fun onVideoCached() {
                listener.onVideoCached()
                // The ad is shown as soon as its video is cached, so the host never calls show
                // itself; each load shows its own ad.
                ad.showAD()
            }

            override fun onADShow() {
                listener.onShow()
            }

            override fun onADExpose() {
                listener.onExpose()
            }

            override fun onReward(rewardInfo: MutableMap<String, Any>?) {
                // The rewardInfo map is not passed on, so the host only learns that a reward was
                // earned.
                listener.onReward()
            }

            override fun onADClick() {
                listener.onClick()
            }

            override fun onVideoComplete() {
                listener.onVideoComplete()
            }

            override fun onADClose() {
                listener.onClose()
            }

            override fun onError(error: AdError?) {
                listener.onError(error!!.errorCode,error.errorMsg)
            }
        })
        rewardVideoAD = ad
        ad.loadAD()
    }
}
