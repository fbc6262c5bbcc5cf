/*
 * Shows AdColony banner or medium-rectangle ads through the common BannerWorker flow. initWorker
 * configures the AdColony SDK with the app_id and zones from the params and keeps the zone_id.
 * preload then requests an ad view for that zone, using the size that matches isRectangle. One
 * cached AdColonyAdViewListener keeps the filled view and reports load success or failure. play
 * only starts the viewability checker once a view is held, and destroy releases the view.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View

import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdSize
import com.adcolony.sdk.AdColonyAdView
import com.adcolony.sdk.AdColonyAdViewListener
import com.adcolony.sdk.AdColonyAppOptions
import com.adcolony.sdk.AdColonyZone

/**
AdColony
 */
internal open class BannerWorker_6002: BannerWorker() {

    /**
     * Set in initWorker; preload requests ads only for this zone.
     */
    private var zoneId: String? = null
    private var mBannerView: AdColonyAdView? = null
    /**
     * Filled on the first getAdListener call and reused by later requests.
     */
    private var adListener: AdColonyAdViewListener? = null

    companion object

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")
        // With no activity, nothing is configured and no init error is reported.
        activity?.run {
            when {
                params?.getString("app_id") != null -> {
                    val options = AdColonyAppOptions()
                    var isConfigured = false
                    // A non-empty all_zones array configures every listed zone in one call.
                    params?.getStringArray("all_zones")?.apply {
                        if (isNotEmpty() && size > 0) {
                            AdColony.configure(this@run, options, params!!.getString("app_id"), *this)
                            isConfigured = true
                        }
                    }
                    // Kept whichever configure path runs, because preload needs it.
                    zoneId = params?.getString("zone_id")
                    // zone_id is used for configuring only when all_zones did not configure. For
                    // example, with an app_id, an empty all_zones and a blank zone_id, neither
                    // path runs and the init error below is raised.
                    if (!isConfigured && !zoneId.isNullOrBlank()) {
                        AdColony.configure(this@run, options, params!!.getString("app_id"), zoneId)
                        isConfigured = true
                    }
                    // The SDK version is recorded even when configuring failed.
                    mSdkVersion = AdColony.getSDKVersion()
                    LogUtil.debug("adfurikun", "${logPrefix()}: >>>>>> sdk_version:${mSdkVersion}")
                    if (!isConfigured) {
                        val cause = "${logPrefix()}: init is failed. zone_id & all_zones is empty"
                        LogUtil.debug_e("adfurikun", cause)
                        handleInitError(cause)
                    }
                }
                else -> {
                    val cause = "${logPrefix()}: init is failed. app_id is empty"
                    LogUtil.debug_e("adfurikun", cause)
                    handleInitError(cause)
                }
            }
        }
    }

    override fun isCheckParams(params: Bundle?): Boolean {
        // A null bundle or any exception while reading it counts as invalid; both app_id and
        // zone_id must pass.
        return try {
            params?.run {
                isAdNetworkParamsValid(getString("app_id")) &&
                        isAdNetworkParamsValid(getString("zone_id"))
            } ?: false
        } catch (e:Exception) {
            false
        }
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.adcolony.sdk.AdColony")
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun getAdNetworkKey(): String {
        return "6002"
    }

    override fun getAdNetworkName(): String {
        return "AdColony"
    }

    override fun isPrepared(): Boolean {
        // Prepared means an ad view is held, which onRequestFilled sets and destroy clears.
        val isPrepared = (mBannerView != null)
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun play() {
        // Built as a lambda so the error object is created only on the failure path.
        val createPlayFailure = {AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE)}
        mBannerView?: run {
            notifyMovieFailed(createPlayFailure())
            return
        }
        // The flag ensures that repeated play calls start only one viewability checker.
        if (!viewableCheckerRunning) {
            viewableCheckerRunning = true
            createViewableChecker()
        }
    }

    override fun preload() {
        // Only one request runs at a time; calls made while it is pending are dropped.
        if (mIsLoading) {
            LogUtil.debug("adfurikun", "${logPrefix()}: preload - already loading... skip")
            return
        }
        zoneId.isNullOrBlank().run {
            when (this) {
                false -> {
                    mIsLoading = true
                    // The requested size follows isRectangle: MEDIUM_RECTANGLE for rectangles,
                    // otherwise BANNER.
                    AdColony.requestAdView(zoneId, getAdListener(), if (isRectangle()) { AdColonyAdSize.MEDIUM_RECTANGLE } else { AdColonyAdSize.BANNER })
                }
                else -> {
                    LogUtil.debug("adfurikun", "${logPrefix()}: preload - zone_id is null. can not init")
                }
            }
        }
    }

    override fun destroy() {
        super.destroy()
        mBannerView?.destroy()
        // Cleared so that isPrepared turns false and a later play reports a play failure.
        mBannerView = null
    }

    override fun getNativeAdView(): View? {
        return mBannerView
    }

    /**
     * Returns the cached listener, or builds one and stores it through also on the first call.
     */
    fun getAdListener(): AdColonyAdViewListener = adListener?:run {
        // Captured so that the ad info and the failure reports inside the anonymous listener refer
        // to this worker.
        val worker = this@BannerWorker_6002
        object: AdColonyAdViewListener() {

            override fun onClicked(ad: AdColonyAdView) {
                super.onClicked(ad)
                LogUtil.debug("adfurikun", "${logPrefix()}: onClicked")
                notifyClick()
            }

            override fun onClosed(ad: AdColonyAdView) {
                super.onClosed(ad)
                LogUtil.debug("adfurikun", "${logPrefix()}: onClosed")
            }

            override fun onLeftApplication(ad: AdColonyAdView) {
                super.onLeftApplication(ad)
                LogUtil.debug("adfurikun", "${logPrefix()}: onLeftApplication")
            }

            override fun onOpened(ad: AdColonyAdView) {
                super.onOpened(ad)
                LogUtil.debug("adfurikun", "${logPrefix()}: onOpened")
            }

            override fun onRequestFilled(adColonyAdView: AdColonyAdView) {
                LogUtil.debug("adfurikun", "${logPrefix()}: onRequestFilled")
                // The view is stored before success is reported, so isPrepared is already true
                // when listeners hear of the load.
                mBannerView = adColonyAdView
                (if (isRectangle()) {
                    AdfurikunRectangleAdInfo(worker, getAdNetworkKey(), adColonyAdView.zoneId)
                } else {
                    AdfurikunBannerAdInfo(worker, getAdNetworkKey(), adColonyAdView.zoneId)
                }).apply {
                    notifyLoadSuccess(this)
                }
            }

            override fun onRequestNotFilled(zone: AdColonyZone) {
                super.onRequestNotFilled(zone)
                LogUtil.debug("adfurikun", "${logPrefix()}: onRequestNotFilled")
                worker.run {
                    // A no-fill is both sent as a load failure and passed to notifyLoadFail with
                    // the same "no fill" message.
                    sendLoadFail(getAdNetworkKey(), errorMessage = "no fill")
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorMessage = "no fill"))
                }
            }
        }.also { adListener = it }
    }
}
