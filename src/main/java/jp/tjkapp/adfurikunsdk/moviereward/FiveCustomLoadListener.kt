/*
 * Turns the Five SDK's load callbacks into load-success or load-fail notifications on the worker.
 * On success it wraps the slot id, partsWorker and the worker's FiveAdNative in a FiveParts and
 * reports native ad info with a media type, or rectangle ad info. On error it reports failure
 * unless the ad is already loaded.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.five_corp.ad.CreativeType
import com.five_corp.ad.FiveAdErrorCode
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdLoadListener
import com.five_corp.ad.FiveAdState

/**
 * startLoad passes the same worker as both adWorker and partsWorker.
 */
class FiveCustomLoadListener(val adWorker: LightAdWorker_FiveCustom, val partsWorker: LightAdWorker_FiveCustom): FiveAdLoadListener {

    override fun onFiveAdLoad(ad: FiveAdInterface) {
        val slotId = ad.slotId
        LogUtil.debug("adfurikun", "${adWorker.logName}: FiveAdLoadListener.onFiveAdLoad slotId:$slotId")

        if (adWorker.isNativeAd()) {
            val nativeAdInfo = AdfurikunNativeAdInfo(
                null,
                adWorker.adNetworkKey,
                slotId,
                FiveParts(
                    adNetworkParts = partsWorker,
                    fiveAdNative = adWorker.fiveAdNative)
            )

            // MOVIE maps to Movie, IMAGE to Image, any other creative type to Unknown; the enum
            // name string is stored.
            val mediaType = when (ad.creativeType) {
                CreativeType.MOVIE -> AdNetworkWorkerCommon.MediaType.Movie.name
                CreativeType.IMAGE -> AdNetworkWorkerCommon.MediaType.Image.name
                else -> AdNetworkWorkerCommon.MediaType.Unknown.name
            }
            nativeAdInfo.setMediaTypeStatus(mediaType)

            adWorker.notifyLoadSuccess(nativeAdInfo)
        }
        else {
            val rectAdInfo = AdfurikunRectangleAdInfo(
                null,
                adWorker.adNetworkKey,
                slotId,
                FiveParts(
                    adNetworkParts = partsWorker,
                    fiveAdNative = adWorker.fiveAdNative))

            adWorker.notifyLoadSuccess(rectAdInfo)
        }
    }

    override fun onFiveAdLoadError(ad: FiveAdInterface, errorCode: FiveAdErrorCode) {
        LogUtil.debug("adfurikun", "${adWorker.logName}: FiveAdLoadListener.onFiveAdLoadError slotId:${ad.slotId}, errorCode: ${errorCode.value}")

        // A null fiveAdNative gives a null state, which is not LOADED, so failure is still
        // reported; an error on an already LOADED ad is only logged.
        val status = adWorker.fiveAdNative?.state
        if (status != FiveAdState.LOADED) {
            adWorker.notifyLoadFail(AdNetworkError(adWorker.adNetworkKey, errorCode.value))
        }
    }
}
