/*
 * Connects the MoPub SDK to the AdNetworkWorker contract, serving either an interstitial or a
 * rewarded video for one ad unit id taken from the worker's bundle. initWorker must run first: it
 * stores the id in mAdUnitId, starts the MoPub SDK if it is not yet started and, in interstitial
 * mode, builds the MoPubInterstitial and attaches its listener. preload then asks MoPub to load,
 * isPrepared asks MoPub whether an ad is ready, and play shows it. MoPub callbacks are turned into
 * the base class notify events, so the worker's state is just mAdUnitId, interstitialAd and the
 * two listeners, each created at most once.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import com.mopub.common.MoPub
import com.mopub.common.MoPubReward
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos

/**
 * One instance handles a single ad unit, in either interstitial or rewarded mode as reported by
 * isInterstitial().
 */
class AdNetworkWorker_6020(): AdNetworkWorker() {

    override fun getAdNetworkKey(): String {
        return "6020"
    }

    override fun getAdNetworkName(): String {
        return "MoPub"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${workerTag()}: init")
        // If activity is null the whole body is skipped, so neither success nor notifyInitFailed
        // is reported; inside apply, this is the Activity handed to MoPub.
        activity?.apply {
            // A bundle without the key yields null, which takes the else branch below just as a
            // blank id does.
            mAdUnitId = bundle?.getString("ad_unit_id")
            if (!mAdUnitId.isNullOrBlank()) {
                // MoPub is started only once per process, so a later worker reuses the running SDK
                // instead of initializing it again.
                if (!MoPub.isSdkInitialized()) {
                    val sdkConfiguration = SdkConfiguration.Builder(mAdUnitId?: "").build()
                    MoPub.initializeSdk(this, sdkConfiguration, object: SdkInitializationListener {
                        override fun onInitializationFinished() {
                            LogUtil.debug("adfurikun", "${workerTag()}: SdkInitializationListener.onInitializationFinished")
                        }
                    })
                }

                // Only interstitials need an object built here; rewarded ads go through the static
                // MoPubRewardedVideos calls in preload and play.
                if (isInterstitial()) {
                    interstitialAd = MoPubInterstitial(this, mAdUnitId?: "")
                    // Each init creates a new MoPubInterstitial, but the listener built on the
                    // first pass is kept and attached to it again.
                    if (interstitialAdListener == null) {
                        interstitialAdListener = object: MoPubInterstitial.InterstitialAdListener {
                            override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
                                LogUtil.debug("adfurikun", "${workerTag()}: InterstitialAdListener.onInterstitialClicked")
                            }

                            // An interstitial carries no reward, so dismissal reports, in this
                            // order, a finished play, the close and the end of the session.
                            override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
                                LogUtil.debug("adfurikun", "${workerTag()}: InterstitialAdListener.onInterstitialDismissed")
                                notifyPlayFinished()
                                notifyPlayClosed()
                                notifyFinished()
                            }

                            override fun onInterstitialFailed(
                                interstitial: MoPubInterstitial?,
                                errorCode: MoPubErrorCode?
                            ) {
                                LogUtil.debug("adfurikun", "${workerTag()}: InterstitialAdListener.onInterstitialFailed errorCode=${errorCode?.name}")
                                // A null errorCode is sent as code 0, and the same code goes both
                                // to the load-fail report and to the listener-facing
                                // AdNetworkError.
                                sendLoadFail(getAdNetworkKey(), errorCode?.intCode?: 0, isRetry = true)
                                notifyLoadFailed(AdNetworkError(getAdNetworkKey(), errorCode?.intCode?: 0))
                            }

                            override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
                                LogUtil.debug("adfurikun", "${workerTag()}: InterstitialAdListener.onInterstitialLoaded")
                                notifyPrepareSuccess()
                            }

                            override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
                                LogUtil.debug("adfurikun", "${workerTag()}: InterstitialAdListener.onInterstitialShown")
                                notifyStartPlaying()
                            }
                        }
                    }
                    interstitialAd?.setInterstitialAdListener(interstitialAdListener)
                }

                // Fixed version string reported for this worker; it is not read from the SDK at
                // run time.
                mSdkVersion = "5.16.4"
                LogUtil.debug("adfurikun", "${workerTag()}: >>>>>> sdk_version:$mSdkVersion")
            } else {
                val errorMessage = "${workerTag()}: init is failed. ad_unit_id is empty"
                LogUtil.debug("adfurikun", errorMessage)
                // Reached when ad_unit_id is missing or blank, for example "" or "  ".
                notifyInitFailed(errorMessage)
            }
        }
    }

    /**
     * Returns false for a null bundle through the elvis operator, and for any exception thrown
     * while reading the bundle.
     */
    override fun isCheckParams(bundle: Bundle?): Boolean {
        return try {
            bundle?.run {
                isAdNetworkParamsValid(getString("ad_unit_id"))
            } ?: false
        } catch (ex: Exception) {
            false
        }
    }

    override fun isEnable(): Boolean {
        // Passes the network key and the MoPub entry class name to the base class check.
        return isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")
    }

    override fun isPrepared(): Boolean {
        // Interstitial readiness is taken from MoPubInterstitial.isReady, and is false when init
        // never built the object.
        val prepared = if (isInterstitial()) {
            interstitialAd?.isReady?: false
        } else {
            // Rewarded readiness needs both a loaded video and at least one available reward; a
            // null id or an empty reward set both give false.
            mAdUnitId
                ?.takeIf { MoPubRewardedVideos.hasRewardedVideo(it) }
                ?.run { MoPubRewardedVideos.getAvailableRewards(this)?.isNotEmpty()?: false }?: false
        }
        LogUtil.debug("adfurikun", "${workerTag()}: try isPrepared: $prepared")
        return prepared
    }

    override fun play() {
        // The base play runs first, before any MoPub show call.
        super.play()

        if (isInterstitial()) {
            // With no interstitial object this does nothing, and no playback event follows.
            interstitialAd?.show()
        } else {
            // With no ad unit id, nothing is registered or shown.
            mAdUnitId?.also { adUnitId ->
                if (rewardedVideoListener == null) {
                    rewardedVideoListener = object: MoPubRewardedVideoListener {
                        override fun onRewardedVideoClicked(adUnitId: String) {
                            // The listener is registered through static MoPubRewardedVideos calls
                            // and every callback carries an ad unit id, so events for other units
                            // are ignored.
                            if (!this@AdNetworkWorker_6020.mAdUnitId.isNullOrBlank()
                                && this@AdNetworkWorker_6020.mAdUnitId == adUnitId) {
                                LogUtil.debug("adfurikun", "${workerTag()}: MoPubRewardedVideoListener.onRewardedVideoClicked")
                            }
                        }

                        override fun onRewardedVideoClosed(adUnit: String) {
                            if (!this@AdNetworkWorker_6020.mAdUnitId.isNullOrBlank()
                                && this@AdNetworkWorker_6020.mAdUnitId == adUnit) {
                                LogUtil.debug("adfurikun", "${workerTag()}: MoPubRewardedVideoListener.onRewardedVideoClosed")
                                notifyPlayClosed()
                                notifyFinished()
                            }
                        }

                        // Completion names a set of units, so membership is checked instead of
                        // equality; a successful reward reports a finished play, any other result
                        // reports a failed play.
                        override fun onRewardedVideoCompleted(adUnits: MutableSet<String>, reward: MoPubReward) {
                            if (!this@AdNetworkWorker_6020.mAdUnitId.isNullOrBlank()
                                && adUnits.contains(this@AdNetworkWorker_6020.mAdUnitId?: "")) {
                                LogUtil.debug("adfurikun", "${workerTag()}: MoPubRewardedVideoListener.onRewardedVideoCompleted isSuccessful=${reward.isSuccessful()}")
                                if (reward.isSuccessful()) {
                                    notifyPlayFinished()
                                } else {
                                    notifyFailedPlaying()
                                }
                            }
                        }

                        // Load failure is reported twice with the same MoPub int code: once
                        // through sendLoadFail with retry and once to listeners.
                        override fun onRewardedVideoLoadFailure(adUnit: String, errorCode: MoPubErrorCode) {
                            if (!this@AdNetworkWorker_6020.mAdUnitId.isNullOrBlank()
                                && this@AdNetworkWorker_6020.mAdUnitId == adUnit) {
                                LogUtil.debug("adfurikun", "${workerTag()}: MoPubRewardedVideoListener.onRewardedVideoLoadFailure")
                                sendLoadFail(getAdNetworkKey(), errorCode.intCode, isRetry = true)
                                notifyLoadFailed(AdNetworkError(getAdNetworkKey(), errorCode.intCode))
                            }
                        }

                        // A load success is passed on only when isPrepared also finds rewards
                        // available, so a loaded unit with no rewards stays silent.
                        override fun onRewardedVideoLoadSuccess(adUnit: String) {
                            if (!this@AdNetworkWorker_6020.mAdUnitId.isNullOrBlank()
                                && this@AdNetworkWorker_6020.mAdUnitId == adUnit) {
                                LogUtil.debug("adfurikun", "${workerTag()}: MoPubRewardedVideoListener.onRewardedVideoLoadSuccess")
                                if (isPrepared()) {
                                    notifyPrepareSuccess()
                                }
                            }
                        }

                        override fun onRewardedVideoPlaybackError(adUnit: String, errorCode: MoPubErrorCode) {
                            if (!this@AdNetworkWorker_6020.mAdUnitId.isNullOrBlank()
                                && this@AdNetworkWorker_6020.mAdUnitId == adUnit) {
                                LogUtil.debug("adfurikun", "${workerTag()}: MoPubRewardedVideoListener.onRewardedVideoPlaybackError")
                                notifyFailedPlaying()
                            }
                        }

                        override fun onRewardedVideoStarted(adUnit: String) {
                            if (!this@AdNetworkWorker_6020.mAdUnitId.isNullOrBlank()
                                && this@AdNetworkWorker_6020.mAdUnitId == adUnit) {
                                LogUtil.debug("adfurikun", "${workerTag()}: MoPubRewardedVideoListener.onRewardedVideoStarted")
                                notifyStartPlaying()
                            }
                        }
                    }
                }
                // The listener is registered again right before showing, so playback callbacks
                // reach this worker.
                MoPubRewardedVideos.setRewardedVideoListener(rewardedVideoListener)
                MoPubRewardedVideos.showRewardedVideo(adUnitId)
            }
        }
    }

    override fun preload() {
        // While a load is in progress, a second preload returns at once and requests nothing from
        // MoPub.
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${workerTag()} : preload() already loading. skip")
            return
        }

        if (isInterstitial()) {
            // In interstitial mode the base preload always runs, even when interstitialAd is null
            // and load() is then skipped.
            super.preload()
            interstitialAd?.load()
        } else {
            // In rewarded mode the base preload runs only when an ad unit id exists; a null id
            // skips the whole request.
            mAdUnitId?.also { adUnitId ->
                super.preload()

                // Same callback mapping as in play; the null check means only one listener is ever
                // created per worker.
                if (rewardedVideoListener == null) {
                    rewardedVideoListener = object: MoPubRewardedVideoListener {
                        override fun onRewardedVideoClicked(adUnit: String) {
                            if (!this@AdNetworkWorker_6020.mAdUnitId.isNullOrBlank()
                                && this@AdNetworkWorker_6020.mAdUnitId == adUnit) {
                                LogUtil.debug("adfurikun", "${workerTag()}: MoPubRewardedVideoListener.onRewardedVideoClicked")
                            }
                        }

                        // Closing a rewarded video reports the close and the end of the session;
                        // whether the reward was earned is reported separately by
                        // onRewardedVideoCompleted.
                        override fun onRewardedVideoClosed(adUnit: String) {
                            if (!this@AdNetworkWorker_6020.mAdUnitId.isNullOrBlank()
                                && this@AdNetworkWorker_6020.mAdUnitId == adUnit) {
                                LogUtil.debug("adfurikun", "${workerTag()}: MoPubRewardedVideoListener.onRewardedVideoClosed")
                                notifyPlayClosed()
                                notifyFinished()
                            }
                        }

                        override fun onRewardedVideoCompleted(adUnits: MutableSet<String>, reward: MoPubReward) {
                            if (!this@AdNetworkWorker_6020.mAdUnitId.isNullOrBlank()
                                && adUnits.contains(this@AdNetworkWorker_6020.mAdUnitId?: "")) {
                                LogUtil.debug("adfurikun", "${workerTag()}: MoPubRewardedVideoListener.onRewardedVideoCompleted isSuccessful=${reward.isSuccessful()}")
                                if (reward.isSuccessful()) {
                                    notifyPlayFinished()
                                } else {
                                    notifyFailedPlaying()
                                }
                            }
                        }

                        override fun onRewardedVideoLoadFailure(adUnit: String, errorCode: MoPubErrorCode) {
                            if (!this@AdNetworkWorker_6020.mAdUnitId.isNullOrBlank()
                                && this@AdNetworkWorker_6020.mAdUnitId == adUnit) {
                                LogUtil.debug("adfurikun", "${workerTag()}: MoPubRewardedVideoListener.onRewardedVideoLoadFailure")
                                sendLoadFail(getAdNetworkKey(), errorCode.intCode, isRetry = true)
                                notifyLoadFailed(AdNetworkError(getAdNetworkKey(), errorCode.intCode))
                            }
                        }

                        override fun onRewardedVideoLoadSuccess(adUnit: String) {
                            if (!this@AdNetworkWorker_6020.mAdUnitId.isNullOrBlank()
                                && this@AdNetworkWorker_6020.mAdUnitId == adUnit) {
                                LogUtil.debug("adfurikun", "${workerTag()}: MoPubRewardedVideoListener.onRewardedVideoLoadSuccess")
                                // As in play, prepare success depends on isPrepared finding a
                                // reward, not just on MoPub reporting the load.
                                if (isPrepared()) {
                                    notifyPrepareSuccess()
                                }
                            }
                        }

                        override fun onRewardedVideoPlaybackError(adUnit: String, errorCode: MoPubErrorCode) {
                            if (!this@AdNetworkWorker_6020.mAdUnitId.isNullOrBlank()
                                && this@AdNetworkWorker_6020.mAdUnitId == adUnit) {
                                LogUtil.debug("adfurikun", "${workerTag()}: MoPubRewardedVideoListener.onRewardedVideoPlaybackError")
                                notifyFailedPlaying()
                            }
                        }

                        override fun onRewardedVideoStarted(adUnit: String) {
                            if (!this@AdNetworkWorker_6020.mAdUnitId.isNullOrBlank()
                                && this@AdNetworkWorker_6020.mAdUnitId == adUnit) {
                                LogUtil.debug("adfurikun", "${workerTag()}: MoPubRewardedVideoListener.onRewardedVideoStarted")
                                notifyStartPlaying()
                            }
                        }
                    }
                }
                // The listener is registered before loading so the load callbacks reach this
                // worker.
                MoPubRewardedVideos.setRewardedVideoListener(rewardedVideoListener)
                MoPubRewardedVideos.loadRewardedVideo(adUnitId)
            }
        }
    }

    /**
     * Set by initWorker from the bundle; every rewarded call and callback filter depends on it.
     */
    private var mAdUnitId: String? = null
    /**
     * Created by initWorker only in interstitial mode; stays null in rewarded mode.
     */
    private var interstitialAd: MoPubInterstitial? = null
    /**
     * Created once and reused for every interstitial object built later.
     */
    private var interstitialAdListener: MoPubInterstitial.InterstitialAdListener? = null
    /**
     * Built lazily by preload or play and registered with MoPubRewardedVideos before each load and
     * show.
     */
    private var rewardedVideoListener: MoPubRewardedVideoListener? = null

    companion object
}
