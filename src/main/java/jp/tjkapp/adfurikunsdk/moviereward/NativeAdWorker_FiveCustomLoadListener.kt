/*
 * Receives load results from a FiveAdNative for NativeAdWorker_FiveCustom. On success it wraps the
 * worker's current fiveAdNative in FiveParts and reports an ad info object: a native ad info that
 * carries a media type when worker.isNativeAd() is true, and otherwise a rectangle ad info. On
 * error it reports failure only if the worker's ad is not already loaded.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.five_corp.ad.CreativeType
import com.five_corp.ad.FiveAdErrorCode
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdLoadListener
import com.five_corp.ad.FiveAdState

class NativeAdWorker_FiveCustomLoadListener(private val worker: NativeAdWorker_FiveCustom,
                                            private val adWorker: NativeAdWorker)
    : FiveAdLoadListener {

    override fun onFiveAdLoad(fiveAd: FiveAdInterface) {
        val slotId = fiveAd.slotId
        LogUtil.debug("adfurikun", "${worker.logPrefix()}: FiveAdLoadListener.onFiveAdLoad slotId:$slotId")

        if (worker.isNativeAd()) {
            // FiveParts is given worker.fiveAdNative, the worker's latest instance, not the fiveAd
            // argument of this callback.
            val nativeAdInfo = AdfurikunNativeAdInfo(adWorker, worker.adNetworkKey, slotId, FiveParts(adWorker, fiveAdNative = worker.fiveAdNative))
            // For example, a MOVIE creative maps to "Movie" and an IMAGE creative to "Image". Any
            // other creative type maps to "Unknown".
            val mediaType = when(fiveAd.creativeType) {
                CreativeType.MOVIE -> AdNetworkWorkerCommon.MediaType.Movie.name
                CreativeType.IMAGE -> AdNetworkWorkerCommon.MediaType.Image.name
                else -> AdNetworkWorkerCommon.MediaType.Unknown.name
            }
            nativeAdInfo.setMediaTypeStatus(mediaType)
            worker.notifyLoadSuccess(nativeAdInfo)
        } else {
            val rectangleAdInfo = AdfurikunRectangleAdInfo(adWorker, worker.adNetworkKey, slotId, FiveParts(adWorker, fiveAdNative = worker.fiveAdNative))
            worker.notifyLoadSuccess(rectangleAdInfo)
        }
    }

    override fun onFiveAdLoadError(fiveAd: FiveAdInterface, errorCode: FiveAdErrorCode) {
        LogUtil.debug("adfurikun", "${worker.logPrefix()}: FiveAdLoadListener.onFiveAdLoadError slotId:" + fiveAd.slotId + ", errorCode: " + errorCode.value)

        // An error that arrives while the worker's current instance is LOADED is ignored.
        // Otherwise the failure is both sent with sendLoadFail and notified with notifyLoadFail.
        if (worker.fiveAdNative?.state != FiveAdState.LOADED) {
            worker.sendLoadFail(worker.adNetworkKey, errorCode.value)
            worker.notifyLoadFail(AdNetworkError(worker.adNetworkKey, errorCode.value))
        }
    }
}
