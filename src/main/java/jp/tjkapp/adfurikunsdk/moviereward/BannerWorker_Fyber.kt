/*
 * Loads and shows Fyber (Inneractive) banner or rectangle ads for the mediation layer. initWorker
 * reads app_id and placement_id from params, initializes the Inneractive SDK and creates one ad
 * spot with a view unit controller attached. preload then requests an ad on that spot with the
 * stored placement id. On a successful request the ad info is reported, and if an activity is
 * current, a FrameLayout is created and bound to the controller; that layout is what
 * getNativeAdView returns and what play needs. destroy releases the spot and clears the fields,
 * after which preload does nothing until initWorker runs again.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController

@Suppress("UNUSED")
internal class BannerWorker_Fyber(private val adNetworkKey: String) : BannerWorker() {

    /**
     * Created once in initWorker. While it is null, the null-safe uses in isPrepared, preload and
     * destroy do nothing, so no ad is requested before a successful init.
     */
    private var spot: InneractiveAdSpot? = null
    /**
     * Built on the first preload and reused by later preloads, so repeated loads share one
     * listener. Cleared in destroy, so the next preload after a re-init builds a fresh one.
     */
    private var requestListener: InneractiveAdSpot.RequestListener? = null
    /**
     * Set only after both ids pass the blank check in initWorker. preload sends it with each
     * request.
     */
    private var placementId = ""
    /**
     * Non-null only after a successful request found a current activity and a view unit
     * controller. play treats null as a failed play.
     */
    private var nativeAdView: FrameLayout? = null

    override fun getAdNetworkName(): String {
        return "Fyber"
    }

    override fun getAdNetworkKey(): String = adNetworkKey

    override fun getNativeAdView(): View? {
        return nativeAdView
    }

    override fun isPrepared(): Boolean {
        var isPrepared = false
        // With no spot (init not run, init failed, or worker destroyed) this stays false;
        // otherwise it is whatever readiness the spot reports.
        spot?.let { isPrepared = it.isReady }
        LogUtil.debug("adfurikun", "${label()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${label()}: fyber init")
        // Without an application context the method returns quietly and reports neither success
        // nor failure.
        AdfurikunSdk.getAppContext()?.let { context ->
            val appId = params?.getString("app_id")
            val placementId = params?.getString("placement_id")
            // Missing and whitespace-only values are both rejected. For example, a placement_id of
            // "  " fails here and leaves spot null.
            if (appId == null || appId.isBlank() || placementId == null || placementId.isBlank()) {
                val message = "${label()}: init is failed. app_id or placement_id is empty"
                LogUtil.debug("adfurikun", message)
                notifyInitFailed(message)
                return
            }

            // Copies the validated local into the field of the same name, which the local shadows.
            this.placementId = placementId
            AdNetworkSetting.setFyber()
            InneractiveAdManager.initialize(context, appId, FyberInitListener())
            // The controller is attached here, before any preload, because the success callback
            // looks for an InneractiveAdViewUnitController as the spot's selected controller and
            // binds the view through it.
            spot = InneractiveAdSpotManager.get().createSpot()
            val controller = InneractiveAdViewUnitController()
            spot?.addUnitController(controller)

            mSdkVersion = InneractiveAdManager.getVersion()
        }
    }

    override fun isCheckParams(bundle: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(bundle, AdfurikunAdNetwork.AdNetwork.FYBER)
    }

    override fun play() {
        nativeAdView?.let {
            // The viewable checker starts at most once per worker. Later play calls with a view
            // present do nothing.
            if (!viewableCheckerStarted) {
                viewableCheckerStarted = true
                createViewableChecker()
            }
        } ?: run {
            val adfurikunMovieError =
                AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE)
            notifyMovieFailed(adfurikunMovieError)
        }
    }

    override fun preload() {
        // Without a spot the whole preload is skipped, including super.preload.
        spot?.let { adSpot ->
            super.preload()
            val request = InneractiveAdRequest(placementId)
            if (requestListener == null) {
                requestListener = object : InneractiveAdSpot.RequestListener {
                    override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot?) {
                        LogUtil.debug("adfurikun", "${label()}: RequestListener.onInneractiveSuccessfulAdRequest adSpotId: ${adSpot?.requestedSpotId}")
                        // isBanner picks the info type, and every other format is reported as a
                        // rectangle. The media type is always Image.
                        val adInfo = if(isBanner()) {
                            AdfurikunBannerAdInfo(this@BannerWorker_Fyber, adNetworkKey, adSpot?.requestedSpotId)
                        } else {
                            AdfurikunRectangleAdInfo(this@BannerWorker_Fyber, adNetworkKey, adSpot?.requestedSpotId)
                        }
                        adInfo.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Image.name
                        notifyLoadSuccess(adInfo)
                        // If no activity is current, or the selected controller is not a view
                        // controller, load success has still been reported, but nativeAdView keeps
                        // its previous value (null after init). That value decides whether play
                        // succeeds.
                        AdfurikunSdk.getCurrentActivity()?.let { activity ->
                            (spot?.selectedUnitController as? InneractiveAdViewUnitController)?.let { controller ->
                                val adViewEventsListener = createAdViewEventsListener()
                                controller.setEventsListener(adViewEventsListener)
                                // Each successful load creates a new FrameLayout and replaces any
                                // earlier view.
                                nativeAdView = FrameLayout(activity)
                                controller.bindView(nativeAdView)
                            }
                        }
                    }

                    override fun onInneractiveFailedAdRequest(
                        adSpot: InneractiveAdSpot?,
                        inneractiveErrorCode: InneractiveErrorCode?
                    ) {
                        LogUtil.debug("adfurikun", "${label()}: RequestListener.onInneractiveFailedAdRequest adSpotId: ${adSpot?.requestedSpotId}, errorCode: ${inneractiveErrorCode?.name}")
                        // No numeric network code is forwarded; 0 is sent instead. The Inneractive
                        // error's enum name becomes the message, or null if the SDK passes no
                        // code.
                        val errorCode = 0
                        val errorMessage = inneractiveErrorCode?.name

                        sendLoadFail(adNetworkKey, errorCode, errorMessage)
                        notifyLoadFail(AdNetworkError(adNetworkKey, null, errorMessage))
                    }
                }
            }
            adSpot.setRequestListener(requestListener)
            adSpot.requestAd(request)
        }
    }

    /**
     * Clicks are the only events forwarded to the mediation layer; the others are only logged.
     */
    private fun createAdViewEventsListener(): InneractiveAdViewEventsListener {
        return object: InneractiveAdViewEventsListener {
            override fun onAdImpression(adSpot: InneractiveAdSpot?) {
                LogUtil.debug("adfurikun", "${label()}: InneractiveAdViewEventsListener.onAdImpression adSpotId: ${adSpot?.requestedSpotId}")
            }
            override fun onAdClicked(adSpot: InneractiveAdSpot?) {
                LogUtil.debug("adfurikun", "${label()}: InneractiveAdViewEventsListener.onAdClicked adSpotId: ${adSpot?.requestedSpotId}")
                notifyClick()
            }
            override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot?) {
                LogUtil.debug("adfurikun", "${label()}: InneractiveAdViewEventsListener.onAdWillOpenExternalApp adSpotId: ${adSpot?.requestedSpotId}")
            }
            override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot?) {
                LogUtil.debug("adfurikun", "${label()}: InneractiveAdViewEventsListener.onAdWillCloseInternalBrowser adSpotId: ${adSpot?.requestedSpotId}")
            }
            override fun onAdExpanded(adSpot: InneractiveAdSpot?) {
                LogUtil.debug("adfurikun", "${label()}: InneractiveAdViewEventsListener.onAdExpanded adSpotId: ${adSpot?.requestedSpotId}")
            }
            override fun onAdResized(adSpot: InneractiveAdSpot?) {
                LogUtil.debug("adfurikun", "${label()}: InneractiveAdViewEventsListener.onAdResized adSpotId: ${adSpot?.requestedSpotId}")
            }
            override fun onAdCollapsed(adSpot: InneractiveAdSpot?) {
                LogUtil.debug("adfurikun", "${label()}: InneractiveAdViewEventsListener.onAdCollapsed adSpotId: ${adSpot?.requestedSpotId}")
            }
            override fun onAdEnteredErrorState(adSpot: InneractiveAdSpot?, displayError: InneractiveUnitController.AdDisplayError?) {
                LogUtil.debug("adfurikun", "${label()}: InneractiveAdViewEventsListener.onAdEnteredErrorState adSpotId: ${adSpot?.requestedSpotId}, message: ${displayError?.message}")
            }
        }
    }

    override fun destroy() {
        // The spot is destroyed before the references are dropped. Clearing the listener makes the
        // next preload after a re-init build a new one.
        super.destroy()
        spot?.destroy()
        spot = null
        nativeAdView = null
        requestListener = null
    }
}
