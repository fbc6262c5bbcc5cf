/*
 * Shows a Vungle MREC native ad inside a RelativeLayout as a rectangle worker. initWorker reads
 * the application and placement ids and initializes the Vungle SDK, whose success callback builds
 * a muted MREC AdConfig. preload resets the retry counter and calls postPreload. postPreload loads
 * the placement, or retries every 3 seconds while the SDK is uninitialized or a load is running.
 * On load, the previous native ad is finished and the new one is rendered into layout, whose
 * non-null state is what isPrepared and play check. destroy hides and finishes the ad and empties
 * the layout.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import com.vungle.warren.AdConfig
import com.vungle.warren.InitCallback
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.VungleNativeAd
import com.vungle.warren.error.VungleException

class RectangleWorker_6006: RectangleWorker() {

    /**
     * Wraps the rendered Vungle view; a non-null value means the ad is ready.
     */
    private var layout: RelativeLayout? = null
    private var nativeAd: VungleNativeAd? = null
    /**
     * Built only in the init success callback, and null until then; it is passed as-is to
     * getNativeAd.
     */
    private var adConfig: AdConfig? = null
    /**
     * Set in initWorker. While it is null, the load branch of postPreload does nothing and
     * schedules no retry.
     */
    private var placementReferenceId: String? = null

    override fun getAdNetworkKey(): String {
        return "6006"
    }

    override fun getAdNetworkName(): String {
        return "Vungle"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.vungle.warren.Vungle")
    }

    override fun isPrepared(): Boolean {
        // The readiness result is logged before it is returned.
        return (layout != null).apply {
            LogUtil.debug("adfurikun", "${tag()}: try isPrepared: $this")
        }
    }

    override fun isCheckParams(bundle: Bundle?): Boolean {
        bundle?.apply {
            try {
                // Both ids must pass the shared check; any exception counts as invalid.
                if ( isAdNetworkParamsValid(bundle.getString("application_id"))
                    && isAdNetworkParamsValid(bundle.getString("placement_reference_id"))) {
                    return true
                }
            } catch (_: Exception) {}
        }

        return false
    }

    override fun getNativeAdView(): View? {
        return layout
    }

    override fun preload() {
        // Resetting the counter gives each preload call a full retry window.
        retryCount = 0
        postPreload()
    }

    private fun postPreload() {
        // mIsLoading blocks overlapping loads; every callback path of the load clears it.
        if (Vungle.isInitialized() && !mIsLoading) {
            placementReferenceId?.let { placementId ->
                mIsLoading = true
                Vungle.loadAd(placementId, object: LoadAdCallback {
                    override fun onAdLoad(placementReferenceId: String?) {

                        mIsLoading = false
                        // Any earlier native ad is finished before a new one is requested for the
                        // same placement.
                        nativeAd?.let {
                            it.finishDisplayingAd()
                            nativeAd = null
                        }

                        // Of the playback events, only clicks are forwarded.
                        nativeAd = Vungle.getNativeAd(placementId, adConfig, object: PlayAdCallback {
                            override fun onAdEnd(placementReferenceId: String?) {}

                            override fun onAdEnd(placementReferenceId: String?, wasSuccessfulView: Boolean, wasCallToActionClicked: Boolean) {}

                            override fun onAdStart(placementReferenceId: String?) {}

                            override fun onAdRewarded(placementReferenceId: String?) {}

                            override fun onAdViewed(placementReferenceId: String?) {}

                            override fun onAdClick(placementReferenceId: String?) {
                                LogUtil.debug("adfurikun", "${tag()}: PlayAdCallback.onAdClick")
                                notifyClick()
                            }

                            override fun onAdLeftApplication(placementReferenceId: String?) {
                                LogUtil.debug("adfurikun", "${tag()}: PlayAdCallback.onAdLeftApplication")
                            }

                            override fun onError(placementReferenceId: String?, exception: VungleException?) {}
                        })

                        nativeAd?.let {
                            // If renderNativeView returns null or activity is null, control falls
                            // through to the failure report below.
                            val view = it.renderNativeView()
                            if (null != view) {
                                activity?.let { context ->
                                    layout = RelativeLayout(context)
                                    layout?.addView(view)

                                    it.setAdVisibility(true)

                                    val adData = AdfurikunRectangleAdInfo(this@RectangleWorker_6006,
                                        getAdNetworkKey(),
                                        placementId)
                                    adData.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Image.name
                                    notifyLoadSuccess(adData)

                                    LogUtil.debug("adfurikun", "${tag()}: LoadAdCallback.onAdLoad placementReferenceId:$placementReferenceId renderView:[$view]")
                                    // Returning here skips the failure path below.
                                    return@onAdLoad
                                }
                            }
                        }

                        // Reached when there is no native ad, no rendered view or no activity; the
                        // failure is reported with code 0.
                        mIsLoading = false
                        LogUtil.debug_e("adfurikun", "${tag()}: LoadAdCallback renderView null placementReferenceId:$placementReferenceId")
                        sendLoadFail(getAdNetworkKey(), 0, "render view null")
                        notifyLoadFail(AdNetworkError(getAdNetworkKey(), 0, "render view null"))
                    }

                    override fun onError(placementReferenceId: String?, exception: VungleException?) {
                        mIsLoading = false
                        LogUtil.debug_e("adfurikun", "${tag()}: LoadAdCallback.onError placementReferenceId:$placementReferenceId")
                        LogUtil.debug_e("adfurikun", exception.toString())

                        // A missing exception gives code 0 and a null message.
                        sendLoadFail(getAdNetworkKey(), exception?.exceptionCode ?: 0, exception?.localizedMessage)
                        notifyLoadFail(AdNetworkError(getAdNetworkKey(), exception?.exceptionCode ?: 0, exception?.localizedMessage))
                    }
                })
            }
        } else {
            // With retryTimeoutSec 30, this stops once retryCount*3000 ≥ 30000, which is after 10
            // retries, or about 30 seconds. It then only logs; no load failure is notified.
            if (retryCount.toLong() * 3000L >= retryTimeoutSec.toLong() * 1000L) {
                val message = tag() + ": Retry Time Out"
                LogUtil.detail("adfurikun", message)
                return
            }

            retryCount++

            AdfurikunSdk.runOnMainThread(Runnable {
                // Reruns postPreload on the main thread after 3000 ms, keeping the already
                // increased retryCount.
                postPreload()
            }, 3000L)

            val message = tag() + ": !isInitialized() Retry"
            LogUtil.detail("adfurikun", message)
        }
    }

    /**
     * Plays no media itself: the first call with a layout marks the ad played and creates the
     * viewable checker. Later calls return without reporting a failure.
     */
    override fun play() {
        layout?.apply {
            if (!isPlayed) {
                isPlayed = true
                createViewableChecker()
            }
            return
        }

        // layoutがnullなので再生不可
        notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${tag()}: init")

        activity?.let { context->
            adParams?.let { adParams->
                adParams.getString("application_id")?.let {
                    placementReferenceId = adParams.getString("placement_reference_id")
                    if (placementReferenceId?.isNotBlank() == true) {
                        // Init uses the application context. onError only logs, so an init failure
                        // leaves preload retrying until its timeout.
                        Vungle.init(it, context.applicationContext, object : InitCallback {
                            override fun onSuccess() {
                                LogUtil.debug("adfurikun", "${tag()}: InitCallback.onSuccess")

                                adConfig = AdConfig().apply {
                                    isBackButtonImmediatelyEnabled = false
                                    isImmersiveMode = true
                                    adSize = AdConfig.AdSize.VUNGLE_MREC
                                    setMuted(true)
                                }
                            }

                            override fun onError(exception: VungleException?) {
                                LogUtil.debug_e("adfurikun", "${tag()}: InitCallback.onError, reason: ${exception?.localizedMessage}")
                            }

                            override fun onAutoCacheAdAvailable(placementReferenceId: String?) {
                                LogUtil.debug("adfurikun", "${tag()}: InitCallback.onAutoCacheAdAvailable")
                            }
                        })

                        return@initWorker
                    }

                    // With a blank or missing placement id, Vungle is never initialized.
                    LogUtil.debug("adfurikun", "${tag()}: init is failed. placement_id is empty")
                    return@initWorker
                }
            }

            // Logged when adParams or application_id is missing; a null activity skips the whole
            // method silently.
            LogUtil.debug("adfurikun", "${tag()}: init is failed. application_id is empty")
        }
    }

    override fun destroy() {
        // The ad is hidden and finished before the references are dropped, and removeAllViews
        // detaches the rendered view from the layout.
        super.destroy()

        nativeAd?.let {
            it.setAdVisibility(false)
            it.finishDisplayingAd()
        }

        nativeAd = null
        layout?.removeAllViews()
        layout = null
    }
}
