/*
 * Adapts the Vungle banner SDK to the BannerWorker lifecycle. initWorker checks application_id and
 * placement_reference_id, and starts VungleAds only when it reports that it is not yet
 * initialized, recording INITIALIZING and then NOTHING through FileUtil. preload drives
 * loadBanner, which polls every three seconds until the SDK is initialized and no load is running.
 * Each load replaces the previous BannerAd, and its listener publishes the loaded view to
 * bannerView, which isPrepared, play and getNativeAdView read. mIsLoading is set when a load
 * starts and cleared by either load callback, which lets the next loadBanner proceed.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.vungle.ads.BannerAd
import com.vungle.ads.BannerAdSize
import com.vungle.ads.BannerView
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError

/**
 *   adfurikun_sdk Vungle
 * */
open class BannerWorker_Vungle(private val adNetworkKey:String):
    BannerWorker() {

    /**
     * Null until the current load succeeds; each new load clears it, so isPrepared is false for
     * the whole time a load is pending.
     */
    private var bannerView: BannerView? = null
    /**
     * The ad from the latest load; it is finished and detached from its listener before a new one
     * replaces it, and again in destroy.
     */
    private var bannerAd: BannerAd? = null
    /**
     * Read from params during initWorker; when it is null, loadBanner passes the retry checks but
     * starts no load.
     */
    var placementReferenceId: String? = null


    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")

        AdfurikunSdk.appContext?.let {context ->
            val applicationId = params?.getString("application_id")
            if (applicationId != null) {
                placementReferenceId = params?.getString("placement_reference_id")

                // Null and blank ids both fail init here, before the SDK is touched.
                if (placementReferenceId==null || placementReferenceId?.isBlank()== true) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: init is failed. placement_id is empty")
                    notifyInitFail("${logPrefix()}: init is failed. placement_id is empty")
                    return
                }
                AdNetworkSetting.setVungle()
                // Only an uninitialized SDK is started, so mSdkVersion is set only by the worker
                // that triggers init.
                if (!VungleAds.isInitialized()) {
                    FileUtil.saveAdnwState(adnwStateFile, adNetworkKey, FileUtil.AdnwState.INITIALIZING)
                    VungleAds.init(context,applicationId, object: InitializationListener{
                        override fun onSuccess() {
                            // Success and error both reset the stored state to NOTHING, and the
                            // outcome is otherwise only logged; loadBanner learns of it by polling
                            // isInitialized.
                            FileUtil.saveAdnwState(adnwStateFile, adNetworkKey, FileUtil.AdnwState.NOTHING)
                            LogUtil.debug("adfurikun", "${logPrefix()}: InitializationListener.onSuccess")
                        }

                        override fun onError(vungleError: VungleError) {
                            FileUtil.saveAdnwState(adnwStateFile, adNetworkKey, FileUtil.AdnwState.NOTHING)
                            LogUtil.debug_e("adfurikun", "${logPrefix()}: InitializationListener.onError, reason: ${vungleError.localizedMessage}")
                        }
                    })
                    mSdkVersion = VungleAds.sdkVersion
                }
            } else  {
                LogUtil.debug("adfurikun", "${logPrefix()}: init is failed. application_id is empty")
                notifyInitFail("${logPrefix()}: init is failed. application_id is empty")
            }
        }
    }

    override fun isProvideTestMode(): Boolean = false

    override fun preload() {
        // Each preload starts with a fresh retry budget.
        retryCount = 0
        loadBanner()
    }

    fun loadBanner() {
        if (!VungleAds.isInitialized() || mIsLoading) {
            // Each retry waits 3000 ms, so retryCount times 3000 is the time already waited. With
            // a timeout of 9 seconds, the calls at counts 0, 1 and 2 schedule retries, and the
            // fourth call finds 9000 >= 9000 and stops, with no load and no failure notification.
            if (retryCount * 3000L >= retryTimeoutSeconds * 1000L) {
                LogUtil.detail("adfurikun", "${logPrefix()}: Retry Time Out")
                return
            }
            retryCount += 1
            AdfurikunSdk.runOnMainThread({ loadBanner() }, 3000L)
            LogUtil.detail("adfurikun", "${logPrefix()}: !isInitialized() Retry")
            return
        }
        placementReferenceId?.let{placementId->
            super.preload()
            // Set before the ad is created, so a preload arriving meanwhile goes into the retry
            // loop instead of starting a second load.
            mIsLoading = true
            AdfurikunSdk.appContext?.let {
                // The banner of an earlier preload is finished before a new one replaces it.
                bannerAd?.finishAd()
                bannerAd?.setAdListener(null)
                bannerView = null
                val ad = BannerAd(it, placementReferenceId?: "", adSize)
                ad.setAdListener(object: BaseAdListener {
                    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                        // Clearing the flag on failure lets later retries or preloads proceed. The
                        // error code and message go to sendLoadError, while the notified
                        // AdNetworkError carries only the key.
                        mIsLoading = false
                        LogUtil.debug_e("adfurikun", "${logPrefix()}: BaseAdListener.onAdFailedToLoad baseAd.placementId:${baseAd.placementId}")
                        LogUtil.debug_e("adfurikun", adError.toString())
                        sendLoadError(adNetworkKey, adError.code, adError.localizedMessage)
                        notifyLoadFail(AdNetworkError(adNetworkKey))
                    }
                    override fun onAdLoaded(baseAd: BaseAd) {
                        mIsLoading = false
                        // The view is read from this load's own ad, whether or not bannerAd has
                        // been assigned yet.
                        bannerView = ad.bannerView
                        val adInfo = if (isRectangle()) {
                            AdfurikunRectangleAdInfo(this@BannerWorker_Vungle, adNetworkKey, placementId)
                        } else {
                            AdfurikunBannerAdInfo(this@BannerWorker_Vungle, adNetworkKey, placementId)
                        }
                        // Banner results from this worker are always tagged with the Image media
                        // type.
                        adInfo.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Image.name
                        notifyLoadSuccess(adInfo)
                        LogUtil.debug("adfurikun", "${logPrefix()}: BaseAdListener.onAdLoaded baseAd.placementId:${baseAd.placementId}, baseAd.creativeId:${baseAd.creativeId}")
                        // The creative id is taken from the loaded ad and stored after success has
                        // been notified.
                        creativeId = baseAd.creativeId
                    }

                    // A failure to display is reported as a movie play failure, carrying the SDK's
                    // error code and message.
                    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
                        notifyMovieFailed(
                            AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), adError.code, adError.errorMessage)
                    }

                    override fun onAdImpression(baseAd: BaseAd) {
                    }

                    override fun onAdClicked(baseAd: BaseAd) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: BaseAdListener.onAdClicked")
                        notifyClick()
                    }

                    override fun onAdLeftApplication(baseAd: BaseAd) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: BaseAdListener.onAdLeftApplication")
                    }

                    override fun onAdStart(baseAd: BaseAd) {
                    }

                    override fun onAdEnd(baseAd: BaseAd) {
                    }
                })
                // load starts before bannerAd is assigned; onAdLoaded reads the view through ad,
                // so this order does not change which view is published.
                ad.load()
                bannerAd = ad
            }
        }
    }

    val adSize:BannerAdSize
        get() {
            // Rectangle workers request the MREC size; all others request the standard banner
            // size.
            return if (isRectangle()) {
                BannerAdSize.VUNGLE_MREC
            } else {
                BannerAdSize.BANNER
            }
        }
    override fun isPrepared(): Boolean {
        val isPrepared = bannerView != null
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun isCheckParams(params: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(params, AdfurikunAdNetwork.AdNetwork.VUNGLE)
    }

    override fun getNativeAdView(): View? = bannerView

    override fun play() {
        if (bannerView != null) {
            if (!viewableCheckStarted) {
                viewableCheckStarted = true
                createViewableChecker()
            }
        } else {
            notifyMovieFailed(
                AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    /**
     * The ad is finished and detached from its listener, so no callback reaches this worker after
     * destroy.
     */
    override fun destroy() {
        super.destroy()
        bannerAd?.finishAd()
        bannerAd?.setAdListener(null)
        bannerAd = null
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun getAdNetworkKey(): String = adNetworkKey

    override fun getAdNetworkName(): String = "Vungle"


}
