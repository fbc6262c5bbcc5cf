/*
 * Turns FiveAd playback and view events into worker notifications. onFiveAdStart and
 * onFiveAdViewThrough report movie start and finish only while worker.mIsReplayed is false, and
 * onFiveAdReplay sets that flag. So once a replay has been reported, the worker hears no further
 * start or finish events. Impressions start a viewability check, clicks are forwarded, and view
 * errors are sent as load failures. The remaining callbacks only log.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.five_corp.ad.FiveAdErrorCode
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdViewEventListener

class NativeAdWorker_FiveCustomViewEventListener(private val worker: NativeAdWorker_FiveCustom)
    : FiveAdViewEventListener {
    override fun onFiveAdViewError(fiveAd: FiveAdInterface, errorCode: FiveAdErrorCode) {
        LogUtil.debug("adfurikun", "${worker.logPrefix()}: FiveAdViewEventListener.onFiveAdViewError slotId:" + fiveAd.slotId + ", errorCode:" + errorCode.value)
        // Only sendLoadFail is called here. Unlike the load listener, it does not call
        // notifyLoadFail.
        worker.sendLoadFail(worker.adNetworkKey, errorCode.value)
    }

    override fun onFiveAdPause(fiveAd: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${worker.logPrefix()}: FiveAdViewEventListener.onFiveAdPause")
    }

    override fun onFiveAdResume(fiveAd: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${worker.logPrefix()}: FiveAdViewEventListener.onFiveAdResume")
    }

    override fun onFiveAdImpression(fiveAd: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${worker.logPrefix()}: FiveAdViewEventListener.onFiveAdImpression")
        // The impression event is what starts viewability checking for this ad.
        worker.createViewableChecker()
    }

    override fun onFiveAdClick(fiveAd: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${worker.logPrefix()}: FiveAdViewEventListener.onFiveAdClick")

        worker.notifyClick()
    }
    override fun onFiveAdViewThrough(fiveAd: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${worker.logPrefix()}: FiveAdViewEventListener.onFiveAdViewThrough")
        // Suppressed after a replay, so a replayed view-through does not report a second finish.
        if (!worker.mIsReplayed) {
            worker.notifyMovieFinish(true)
        }
    }

    override fun onFiveAdClose(fiveAd: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${worker.logPrefix()}: FiveAdViewEventListener.onFiveAdClose")
    }

    override fun onFiveAdReplay(fiveAd: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${worker.logPrefix()}: FiveAdViewEventListener.onFiveAdReplay")
        // This flag is never cleared in this listener, so start and finish stay suppressed until
        // the worker resets it elsewhere.
        worker.mIsReplayed = true
    }

    override fun onFiveAdStall(fiveAd: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${worker.logPrefix()}: FiveAdViewEventListener.onFiveAdStall")
    }

    override fun onFiveAdRecover(fiveAd: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${worker.logPrefix()}: FiveAdViewEventListener.onFiveAdRecover")
    }

    override fun onFiveAdStart(fiveAd: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${worker.logPrefix()}: FiveAdViewEventListener.onFiveAdStart: slotId:${fiveAd.slotId}")
        // Suppressed after a replay, so a replayed start does not report a second start.
        if (!worker.mIsReplayed) {
            worker.notifyMovieStart()
        }
    }

}
