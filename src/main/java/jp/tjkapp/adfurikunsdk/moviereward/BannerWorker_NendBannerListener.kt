/*
 * Forwards nend banner events to BannerWorker_Nend. A received ad is wrapped as banner or
 * rectangle info according to the worker's adType, reported as loaded, and then marks the worker
 * prepared through mIsLoading. A failed ad reports the view's error message. Clicks are passed on,
 * and the remaining events are only logged.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import net.nend.android.NendAdInformationListener
import net.nend.android.NendAdView

internal class BannerWorker_NendBannerListener(private val nendWorker: BannerWorker_Nend, private val ownerWorker: BannerWorker_Nend): NendAdInformationListener {

    /**
     * Dismissal and the information button change no worker state and are only logged.
     */
    override fun onDismissScreen(nendAdView: NendAdView) {
        LogUtil.debug("adfurikun", "${nendWorker.logTag()}: NendAdInformationListener.onDismissScreen")
    }

    override fun onClick(nendAdView: NendAdView) {
        LogUtil.debug("adfurikun", "${nendWorker.logTag()}: NendAdInformationListener.onClick")
        nendWorker.notifyClick()
    }

    override fun onInformationButtonClick(nendAdView: NendAdView) {
        LogUtil.debug("adfurikun", "${nendWorker.logTag()}: NendAdInformationListener.onInformationButtonClick")
    }

    override fun onFailedToReceiveAd(nendAdView: NendAdView) {
        val nendError = nendAdView.nendError
        // The failure goes both to sendLoadFail and, as an AdNetworkError, to notifyLoadFail, each
        // with the message only and no numeric code.
        nendWorker.sendLoadFail(nendWorker.getAdNetworkKey(), errorMessage = nendError.message)
        nendWorker.notifyLoadFail(AdNetworkError(nendWorker.getAdNetworkKey(), errorMessage = nendError.message))
        LogUtil.debug("adfurikun", "${nendWorker.logTag()}: NendAdInformationListener.onFailedToReceiveAd errorMessage=${nendError.message}")
    }

    override fun onReceiveAd(nendAdView: NendAdView) {
        LogUtil.debug("adfurikun", "${nendWorker.logTag()}: NendAdInformationListener.onReceiveAd")

        // Ad types 21 and 0 are reported as banners, all others as rectangles
        val adfAdInfo = when {
            nendWorker.adType == 21 -> AdfurikunBannerAdInfo(ownerWorker, nendWorker.getAdNetworkKey(), "")
            nendWorker.adType == 0 -> AdfurikunBannerAdInfo(ownerWorker, nendWorker.getAdNetworkKey(), "")
            else -> AdfurikunRectangleAdInfo(ownerWorker, nendWorker.getAdNetworkKey(), "")
        }
        adfAdInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
        nendWorker.notifyLoadSuccess(adfAdInfo)
        // Set after notifyLoadSuccess, so isPrepared turns true only once this line has run.
        nendWorker.mIsLoading = true
    }

}
