/*
 * Shows Vungle banner ads through the common BannerWorker flow. initWorker needs an application_id
 * and a placement_reference_id, and it starts Vungle.init, whose success callback builds an
 * AdConfig. preload resets the retry count and calls postPreload. postPreload loads a banner once
 * the SDK is initialized and no load is running; otherwise it retries every 3000 ms until the
 * worker's timeout is used up. A loaded banner replaces the earlier one, only its clicks are
 * forwarded, and play renders it once while starting the viewability checker.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View

import com.vungle.warren.AdConfig
import com.vungle.warren.Banners
import com.vungle.warren.InitCallback
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.VungleBanner
import com.vungle.warren.error.VungleException

/**
Vungle
 */
internal class BannerWorker_6006: BannerWorker()  {

    private var mBannerView: VungleBanner? = null
    private var adConfig: AdConfig? = null
    /**
     * Read in initWorker; postPreload loads banners only for this placement.
     */
    private var placementReferenceId: String? = null

    companion object

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")
        // With no activity, init does nothing and reports no error.
        activity?.run {
            when {
                params?.getString("application_id") == null -> {
                    val cause = "${logPrefix()}: init is failed. application_id is empty"
                    LogUtil.debug("adfurikun", cause)
                    handleInitError(cause)
                }
                else -> {
                    // A blank placement id stops init before Vungle.init is called.
                    placementReferenceId = params?.getString("placement_reference_id")
                    if (!placementReferenceId.isNullOrBlank()) {
                        // The SDK is initialized with the activity's application context.
                        Vungle.init(params!!.getString("application_id"), applicationContext, object : InitCallback {
                            override fun onSuccess() {
                                LogUtil.debug("adfurikun", "${logPrefix()}: InitCallback.onSuccess")
                                // adConfig exists only after a successful init; an init error
                                // leaves it null and is reported through handleInitError.
                                adConfig = AdConfig().apply {
                                    setBackButtonImmediatelyEnabled(false)
                                    setImmersiveMode(true)
                                }
                            }

                            override fun onError(exception: VungleException?) {
                                LogUtil.debug_e("adfurikun", "${logPrefix()}: InitCallback.onError, reason: ${exception?.localizedMessage}")
                                handleInitError("${logPrefix()}: InitCallback.onError, reason: ${exception?.localizedMessage}")
                            }

                            override fun onAutoCacheAdAvailable(placementId: String) {
                                LogUtil.debug("adfurikun", "${logPrefix()}: InitCallback.onAutoCacheAdAvailable")
                            }
                        })
                    } else {
                        val cause = "${logPrefix()}: init is failed. placement_id is empty"
                        LogUtil.debug("adfurikun", cause)
                        handleInitError(cause)
                    }
                }
            }
        }
    }

    override fun isCheckParams(params: Bundle?): Boolean {
        return try {
            // A null bundle or any exception counts as invalid; both application_id and
            // placement_reference_id must pass.
            params?.run {
                isAdNetworkParamsValid(getString("application_id")) &&
                        isAdNetworkParamsValid(getString("placement_reference_id"))
            } ?: false
        } catch (e:Exception) {
            false
        }
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.vungle.warren.Vungle")
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun getAdNetworkKey(): String {
        return "6006"
    }

    override fun getAdNetworkName(): String {
        return "Vungle"
    }

    override fun isPrepared(): Boolean {
        // Prepared means a banner is held; only a successful load sets it.
        val isPrepared = (mBannerView != null)
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun play() {
        // renderAd runs only in the call that starts the viewability checker, so repeated play
        // calls render once.
        if (mBannerView != null) {
            if (!viewableCheckerRunning) {
                viewableCheckerRunning = true
                mBannerView?.renderAd()
                createViewableChecker()
            }
        } else {
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    override fun preload() {
        // Each preload call starts a fresh retry budget for postPreload.
        retryCount = 0
        postPreload()
    }

    override fun destroy() {
        super.destroy()
        mBannerView?.destroyAd()
    }

    override fun getNativeAdView(): View? {
        return mBannerView
    }

    private fun postPreload() {
        // Loading also takes the else branch when a load is already running, so that call is
        // retried as well.
        if (Vungle.isInitialized() && !mIsLoading) {
            // With no placement id, nothing loads and no retry is scheduled.
            placementReferenceId?.let {
                val placementId = placementReferenceId!!
                mIsLoading = true
                // Banners are always requested at the BANNER size.
                Banners.loadBanner(placementId, AdConfig.AdSize.BANNER, object: LoadAdCallback {
                    // The parameter shadows the field of the same name, so the log at the end
                    // prints the id the SDK passed.
                    override fun onAdLoad(placementReferenceId: String?) {
                        mIsLoading = false
                        // The banner of an earlier load is released before the new one replaces it.
                        mBannerView?.destroyAd()
                        // Of the play callbacks, only click and left-application do anything;
                        // click is forwarded through notifyClick.
                        mBannerView = Banners.getBanner(placementId, AdConfig.AdSize.BANNER, object: PlayAdCallback {
                            override fun onAdStart(placementId: String?) {}
                            override fun onError(placementId: String?, reason: VungleException?) {}
                            override fun onAdEnd(placementId: String?) {}
                            override fun onAdEnd(placementId: String?, completed: Boolean, isCtaClicked: Boolean) {}
                            override fun onAdViewed(placementId: String?) {}
                            override fun onAdClick(placementId: String?) {
                                LogUtil.debug("adfurikun", "${logPrefix()}: PlayAdCallback.onAdClick")
                                notifyClick()
                            }
                            override fun onAdLeftApplication(placementId: String?) {
                                LogUtil.debug("adfurikun", "${logPrefix()}: PlayAdCallback.onAdLeftApplication")
                            }
                            override fun onAdRewarded(placementId: String?) {}
                        })
                        // this@BannerWorker_6006 is needed because inside apply, this refers to
                        // the ad info.
                        AdfurikunBannerAdInfo(this@BannerWorker_6006, getAdNetworkKey(), placementId).apply {
                            mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Image.name
                            this@BannerWorker_6006.notifyLoadSuccess(this)
                        }
                        LogUtil.debug("adfurikun", "${logPrefix()}: LoadAdCallback.onAdLoad placementReferenceId:$placementReferenceId")
                    }

                    override fun onError(placementId:String?, reason: VungleException?) {
                        mIsLoading = false
                        LogUtil.debug_e("adfurikun", "${logPrefix()}: LoadAdCallback.onError placementReferenceId:$placementId")
                        LogUtil.debug_e("adfurikun", reason.toString())
                        this@BannerWorker_6006.run {
                            // The exception code defaults to 0 when Vungle passes no exception.
                            handleLoadError(getAdNetworkKey(), reason?.exceptionCode ?: 0, reason?.localizedMessage)
                        }
                    }
                })
            }
        } else {
            // retryCount times 3000 approximates the milliseconds already spent waiting. With
            // timeoutSeconds 10, retries are scheduled at counts 0 to 3 (0 to 9000 ms, all below
            // 10000). At count 4 the value is 12000, so the wait times out.
            retryCount.times(3000L).apply {
                if (this < timeoutSeconds.times(1000L)) {
                    retryCount++
                    AdfurikunSdk.runOnMainThread(Runnable {
                        postPreload()
                    }, 3000L)
                    LogUtil.detail("adfurikun", "${logPrefix()}: !isInitialized() Retry")
                } else {
                    LogUtil.detail("adfurikun", "${logPrefix()}: Retry Time Out")
                }
            }
        }
    }
}
