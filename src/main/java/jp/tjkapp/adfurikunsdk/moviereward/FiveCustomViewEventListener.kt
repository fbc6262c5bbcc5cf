/*
 * Forwards the Five SDK's view events for one worker to its start, click, view-through, failure
 * and viewable-check calls. onFiveAdReplay sets the worker's replayed flag. Once that flag is set,
 * later start and view-through events are dropped, so a replay is not reported as a new play.
 * Stall, pause, recover, resume and close are only logged.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.five_corp.ad.FiveAdErrorCode
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdViewEventListener

class FiveCustomViewEventListener(val adWorker: LightAdWorker_FiveCustom): FiveAdViewEventListener {

    override fun onFiveAdStart(ad: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${adWorker.logName}: FiveAdViewEventListener.onFiveAdStart: slotId:${ad.slotId}")
        // replayed is set here only by onFiveAdReplay. While it is false, every start is
        // forwarded.
        if (!adWorker.replayed) {
            adWorker.notifyStart()
        }
    }

    override fun onFiveAdClick(ad: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${adWorker.logName}: FiveAdViewEventListener.onFiveAdClick")
        adWorker.notifyClick()
    }

    override fun onFiveAdViewError(ad: FiveAdInterface, errorCode: FiveAdErrorCode) {
        LogUtil.debug("adfurikun", "${adWorker.logName}: FiveAdViewEventListener.onFiveAdViewError slotId:${ad.slotId}, errorCode:${errorCode.value}")
        // A playback error goes through the same load-fail path as a failed load, carrying the
        // Five error code.
        adWorker.notifyLoadFail(AdNetworkError(adWorker.adNetworkKey, errorCode.value))
    }

    override fun onFiveAdViewThrough(ad: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${adWorker.logName}: FiveAdViewEventListener.onFiveAdViewThrough")
        if (!adWorker.replayed) {
            // true is passed unconditionally, so each first view-through counts as complete.
            adWorker.notifyViewThrough(true)
        }
    }

    override fun onFiveAdImpression(ad: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${adWorker.logName}: FiveAdViewEventListener.onFiveAdImpression")
        // The checker is created on impression. The worker's pause and resume later stop and
        // restart it.
        adWorker.createViewableChecker()
    }

    override fun onFiveAdStall(ad: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${adWorker.logName}: FiveAdViewEventListener.onFiveAdStall")
    }

    override fun onFiveAdPause(ad: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${adWorker.logName}: FiveAdViewEventListener.onFiveAdPause")
    }

    override fun onFiveAdRecover(ad: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${adWorker.logName}: FiveAdViewEventListener.onFiveAdRecover")
    }

    override fun onFiveAdResume(ad: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${adWorker.logName}: FiveAdViewEventListener.onFiveAdResume")
    }

    override fun onFiveAdClose(ad: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${adWorker.logName}: FiveAdViewEventListener.onFiveAdClose")
    }

    override fun onFiveAdReplay(ad: FiveAdInterface) {
        LogUtil.debug("adfurikun", "${adWorker.logName}: FiveAdViewEventListener.onFiveAdReplay")
        adWorker.replayed = true
    }
}
