/*
 * Receives MoPub banner callbacks for BannerWorker_6020 and forwards them to the worker's notify
 * methods. A load is accepted only for the worker's current ad unit and its latest pending view,
 * and that view then becomes the worker's shown banner. Failures and clicks are passed on, while
 * expand and collapse are only logged.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

internal class BannerWorker_6020BannerListener(private val worker: BannerWorker_6020, private val ownerWorker: BannerWorker_6020): MoPubView.BannerAdListener {

    override fun onBannerLoaded(banner: MoPubView) {
        LogUtil.debug("adfurikun", "${worker.logTag()}: BannerAdListener.onBannerLoaded adUnitId=${banner.adUnitId}")

        // A worker without an ad unit id never accepts a load, even for a view it created itself.
        if( worker.mAdUnitId.isNullOrBlank() ) return

        if( worker.mAdUnitId != banner.adUnitId) return
        // Only the latest preload's view is taken; a released one is ignored.
        if( banner !== worker.mLoadingView ) return
        // Clearing the pending slot before taking the view means destroy and the next preload
        // release this banner only once, through mBannerView.
        worker.mLoadingView = null

        worker.mBannerView = banner

        val adInfo = AdfurikunBannerAdInfo(ownerWorker, worker.getAdNetworkKey(), banner.adUnitId)
        adInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)

        worker.notifyLoadSuccess(adInfo)
    }

    override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
        LogUtil.debug("adfurikun", "${worker.logTag()}: BannerAdListener.onBannerFailed adUnitId=${banner?.adUnitId}, errorCode=${errorCode?.name}")
        // The error code's ordinal is sent as the numeric code, or 0 when MoPub gives no code. The
        // failure is reported both to notifyLoadFailed and as an AdNetworkError to notifyLoadFail.
        worker.notifyLoadFailed(worker.getAdNetworkKey(), errorCode?.ordinal ?: 0, errorCode?.name)
        worker.notifyLoadFail(AdNetworkError(worker.getAdNetworkKey(), errorCode?.ordinal ?: 0, errorCode?.name))
    }

    override fun onBannerClicked(banner: MoPubView?) {
        LogUtil.debug("adfurikun", "${worker.logTag()}: BannerAdListener.onBannerClicked adUnitId=${banner?.adUnitId}")
        worker.notifyClick()
    }

    /**
     * Expand and collapse change no worker state and are only logged.
     */
    override fun onBannerExpanded(banner: MoPubView?) {
        LogUtil.debug("adfurikun", "${worker.logTag()}: BannerAdListener.onBannerExpanded adUnitId=${banner?.adUnitId}")
    }

    override fun onBannerCollapsed(banner: MoPubView?) {
        LogUtil.debug("adfurikun", "${worker.logTag()}: BannerAdListener.onBannerCollapsed adUnitId=${banner?.adUnitId}")
    }
}
