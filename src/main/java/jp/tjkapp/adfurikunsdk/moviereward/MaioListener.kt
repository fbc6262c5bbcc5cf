/*
 * Forwards maio SDK callbacks to the owning AdNetworkWorker_Maio. Unlike the IronSource listeners,
 * it does not check the zone id, so every event from the SDK reaches the worker. Start, close and
 * unskipped finish map to the worker's playback notifications. Readiness changes are only logged,
 * because the worker polls canShow itself.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import jp.maio.sdk.android.FailNotificationReason
import jp.maio.sdk.android.MaioAdsListener

class MaioListener(private val worker: AdNetworkWorker_Maio) : MaioAdsListener() {

    override fun onInitialized() {
        LogUtil.debug("adfurikun", "${worker.logTag()}: MaioAdsListener.onInitialized")
    }

    override fun onChangedCanShow(zoneEid: String, value: Boolean) {
        LogUtil.debug("adfurikun", "${worker.logTag()}: MaioAdsListener.onChangedCanShow: zoneEid:$zoneEid, value:$value")
    }

    override fun onOpenAd(zoneEid: String) {
        LogUtil.debug("adfurikun", "${worker.logTag()}: MaioAdsListener.onOpenAd: zoneEid:$zoneEid")
    }

    override fun onFailed(reason: FailNotificationReason, zoneEid: String) {
        LogUtil.debug("adfurikun", "${worker.logTag()}: MaioAdsListener.onFailed: reason:${reason.name}, zoneEid:$zoneEid")
        // 再生中の失敗のみ処理する
        if (worker.mIsPlaying) {
            // The enum ordinal of the failure reason serves as the error code, with an empty
            // message.
            worker.notifyFailedPlaying(reason.ordinal, "")
            worker.afterPlaying()
        }
    }

    override fun onStartedAd(zoneEid: String) {
        LogUtil.debug("adfurikun", "${worker.logTag()}: MaioAdsListener.onStartedAd: zoneEid:$zoneEid")
        worker.notifyStartPlaying()
    }

    override fun onClickedAd(zoneEid: String) {
        LogUtil.debug("adfurikun", "${worker.logTag()}: MaioAdsListener.onClickedAd: zoneEid:$zoneEid")
    }

    override fun onClosedAd(zoneEid: String) {
        LogUtil.debug("adfurikun", "${worker.logTag()}: MaioAdsListener.onClosedAd: zoneEid:$zoneEid")
        worker.notifyAdClose()
        worker.afterPlaying()
    }

    override fun onFinishedAd(playtime: Int, skipped: Boolean, duration: Int, zoneEid: String) {
        LogUtil.debug("adfurikun", "${worker.logTag()}: MaioAdsListener.onFinishedAd: zoneEid:$zoneEid")
        // A skipped ad produces no notifyFinishPlaying call from here, whatever its playtime.
        if (!skipped) {
            worker.notifyFinishPlaying()
        }
    }

}
