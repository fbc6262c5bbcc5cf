/*
 * Adapts the Mintegral SDK to the adfurikun ad-network worker contract, serving either a rewarded
 * video or a new-style interstitial depending on the inherited isInterstitial flag. initWorker
 * reads the Mintegral IDs from the bundle, initializes the SDK and creates exactly one handler
 * whose listener turns SDK events into the base class's notify and finish calls. The handler must
 * exist before preload or play do anything. preload, isPrepared and play then consult that
 * handler's isReady, guarded by the inherited mIsLoading and mIsPlaying flags. destroy clears the
 * handler caches and drops the handlers.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.os.Bundle
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import com.mbridge.msdk.out.SDKInitStatusListener

/**
 * The worker type is fixed at init; afterwards only one of the two handler fields is ever set.
 */
open class AdNetworkWorker_Mintegral(override val adNetworkKey: String) : AdNetworkWorker() {
    /**
     * Stays null when init bailed out or isInterstitial is true, which turns preload and play into
     * no-ops.
     */
    var rewardVideoHandler: MBRewardVideoHandler? = null
    var interstitialHandler: MBNewInterstitialHandler? = null


    /**
     * The base cleanup runs first; then each handler's caches are cleared before the reference is
     * dropped.
     */
    override fun destroy() {
        super.destroy()

        rewardVideoHandler?.also {
            it.clearBitmapCache()
            it.clearVideoCache()
        }
        // With the field nulled, isPrepared reports false and play and preload do nothing until
        // the handler is created again.
        rewardVideoHandler = null

        // The interstitial handler only clears its video cache here, with no bitmap-cache call.
        interstitialHandler?.also {
            it.clearVideoCache()
        }
        interstitialHandler = null
    }

    override val adNetworkName: String
        get() = "Mintegral"

    /**
     * Every validation failure reports through notifyInitFail and returns out of initWorker, so no
     * handler is created and the SDK version is not set.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", logPrefix() + ": mintegral init")

        // If the application context is null, the whole block is skipped silently: there is no
        // fail notification and no handler.
        AdfurikunSdk.appContext?.also { context ->
            val appKey: String = mBundleParams?.getString("app_key") ?: ""
            // A missing key or null bundle becomes an empty string, which the blank check below
            // rejects.
            val appId: String = mBundleParams?.getString("app_id") ?: ""
            // isBlank also rejects whitespace-only values. For example, an app_id of three spaces
            // fails the same way as a missing one.
            if (appKey.isBlank() || appId.isBlank()) {
                val message = logPrefix() + ": init is failed. app_key is empty or app_id is empty"
                LogUtil.debug("adfurikun", message)
                notifyInitFail(message)
                return
            }
            val placementId: String = mBundleParams?.getString("placement_id") ?: ""
            val unitId: String = mBundleParams?.getString("unit_id") ?: ""
            // Both IDs are required by the handler constructors further down.
            if (placementId.isBlank() || unitId.isBlank()) {
                val message = logPrefix() + ": init is failed. placement_id is empty or unit_id is empty"
                LogUtil.debug("adfurikun", message)
                notifyInitFail(message)
                return
            }

            with (MBridgeSDKFactory.getMBridgeSDK()) {
                val configuration = getMBConfigurationMap(appId, appKey)
                // If the configuration map is null, SDK init and setMintegral are skipped, but the
                // handler below is still created.
                configuration?.let { config ->
                    AdNetworkSetting.setMintegral(context, this)

                    // Both callbacks only log, so handler creation and later loads do not wait for
                    // init to succeed.
                    this.init(config, context, object : SDKInitStatusListener {
                        override fun onInitFail(message: String?) {
                            LogUtil.debug("adfurikun", logPrefix() + ": SDKInitStatusListener.onInitFail message: $message")
                        }

                        override fun onInitSuccess() {
                            LogUtil.debug("adfurikun", logPrefix() + ": SDKInitStatusListener.onInitSuccess")
                        }
                    })
                }

                // The branch fixes which handler field this worker uses for the rest of its life.
                if (isInterstitial) {
                    createInterstitial(context, placementId, unitId)
                } else {
                    createReward(context, placementId, unitId)
                }
            }

            // SDKバージョンセット
            setMSdkVersion("MAL_16.7.31")
        }
    }

    override fun isCheckParams(params: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(params, AdfurikunAdNetwork.AdNetwork.MINTEGRAL)
    }

    /**
     * For interstitials only the handler's readiness counts. Rewarded video must also not be
     * mid-playback, so a ready handler with mIsPlaying true reports false.
     */
    override val isPrepared: Boolean
        get() {
            val prepared = if (isInterstitial) {
                interstitialHandler?.isReady ?: false
            } else {
                if (rewardVideoHandler?.isReady == true && !mIsPlaying) {
                    true
                } else {
                    false
                }
            }
            LogUtil.debug("adfurikun", logPrefix() + ": try isPrepared: $prepared")
            return prepared
        }

    override val isProvideTestMode: Boolean
        get() = true

    /**
     * Both branches do nothing when the handler is null or not ready, so a play call on an
     * unloaded ad has no effect after the base play.
     */
    override fun play() {
        super.play()

        if (isInterstitial) {
            interstitialHandler?.also {
                if (it.isReady) {
                    // Sound ENABLE maps to playVideoMute(2) and DISABLE to playVideoMute(1). Any
                    // other status leaves the handler's mute setting untouched.
                    when {
                        AdfurikunMovieOptions.getSoundStatus() == AdfurikunSdk.Sound.ENABLE -> it.playVideoMute(2)
                        AdfurikunMovieOptions.getSoundStatus() == AdfurikunSdk.Sound.DISABLE -> it.playVideoMute(1)
                    }

                    // In this branch the mute is applied before mIsPlaying is set; the rewarded
                    // branch sets mIsPlaying first. Either way the flag is set before show.
                    mIsPlaying = true
                    it.show()
                }
            }
        } else {
            rewardVideoHandler?.also {
                if (it.isReady) {
                    mIsPlaying = true
                    when {
                        AdfurikunMovieOptions.getSoundStatus() == AdfurikunSdk.Sound.ENABLE -> it.playVideoMute(2)
                        AdfurikunMovieOptions.getSoundStatus() == AdfurikunSdk.Sound.DISABLE -> it.playVideoMute(1)
                    }
                    it.show()
                }
            }
        }
    }

    /**
     * A call during an ongoing load is skipped. A ready handler is also skipped, and then
     * super.preload is not called either.
     */
    override fun preload() {
        if (mIsLoading) {
            LogUtil.detail("adfurikun", logPrefix() + " : preload() already loading. skip")
            return
        }

        if (isInterstitial) {
            interstitialHandler?.also {
                if (!it.isReady) {
                    // super.preload runs only when a load is actually started, immediately before
                    // the handler's load.
                    super.preload()
                    it.load()
                }
            }
        } else {
            rewardVideoHandler?.also {
                if (!it.isReady) {
                    super.preload()
                    it.load()
                }
            }
        }
    }

    /**
     * Builds the interstitial handler and wires its listener before storing it, so the stored
     * handler always carries that listener.
     */
    fun createInterstitial(context: Context, placementId: String, unitId: String) {
        with(MBNewInterstitialHandler(context, placementId, unitId)) {
            this.setInterstitialVideoListener(object : NewInterstitialListener {
                override fun onAdClicked(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": NewInterstitialListener.onAdClicked placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                }

                // The close notification precedes finishPlaying, which ends the playing state used
                // by isPrepared and play.
                override fun onAdClose(ids: MBridgeIds?, reward: RewardInfo?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": NewInterstitialListener.onAdClose placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                    notifyAdClose()
                    finishPlaying()
                }

                // Only logged; the reward info passed here is not forwarded.
                override fun onAdCloseWithNIReward(ids: MBridgeIds?, reward: RewardInfo?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": NewInterstitialListener.onAdCloseWithNIReward placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                }

                override fun onAdShow(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": NewInterstitialListener.onAdShow placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                    notifyPlayStart()
                }

                override fun onEndcardShow(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": NewInterstitialListener.onEndcardShow placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                }

                // Campaign success alone is not treated as prepared; preparation is signalled only
                // by onResourceLoadSuccess.
                override fun onLoadCampaignSuccess(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": NewInterstitialListener.onLoadCampaignSuccess placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                }

                // The load failure is reported with shouldRetry true, then raised as a load error.
                // A null message becomes an empty string in both.
                override fun onResourceLoadFail(ids: MBridgeIds?, errorMessage: String?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": NewInterstitialListener.onResourceLoadFail placementId: ${ids?.placementId}, unitId: ${ids?.unitId}, message: $errorMessage")
                    sendLoadFail(adNetworkKey, message = errorMessage ?: "", shouldRetry = true)
                    notifyLoadError(AdNetworkError(adNetworkKey, message = errorMessage ?: ""))
                }

                override fun onResourceLoadSuccess(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": NewInterstitialListener.onResourceLoadSuccess placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                    notifyPrepareSuccess()
                }

                override fun onShowFail(ids: MBridgeIds?, errorMessage: String?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": NewInterstitialListener.onShowFail placementId: ${ids?.placementId}, unitId: ${ids?.unitId}, message: $errorMessage")
                    // A show failure goes to notifyFailedPlaying and does not call finishPlaying
                    // here.
                    notifyFailedPlaying(message = errorMessage ?: "")
                }

                override fun onVideoComplete(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": NewInterstitialListener.onVideoComplete placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                    notifyVideoComplete()
                }
            })

            // Replaces any earlier interstitial handler without clearing its caches.
            interstitialHandler = this
        }
    }

    /**
     * Mirrors createInterstitial with the rewarded handler and its listener.
     */
    fun createReward(context: Context, placementId: String, unitId: String) {
        with(MBRewardVideoHandler(context, placementId, unitId)) {
            this.setRewardVideoListener(object : RewardVideoListener {
                override fun onAdClose(ids: MBridgeIds?, reward: RewardInfo?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": RewardVideoListener.onAdClose placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                    notifyAdClose()
                    finishPlaying()
                }

                override fun onAdShow(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": RewardVideoListener.onAdShow placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                    notifyPlayStart()
                }

                override fun onEndcardShow(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": RewardVideoListener.onEndcardShow placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                }

                // As with campaign success for interstitials, this only logs; readiness is
                // reported from onVideoLoadSuccess.
                override fun onLoadSuccess(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": RewardVideoListener.onLoadSuccess placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                }

                override fun onShowFail(ids: MBridgeIds?, errorMessage: String?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": RewardVideoListener.onShowFail placementId: ${ids?.placementId}, unitId: ${ids?.unitId}, message: $errorMessage")
                    notifyFailedPlaying(message = errorMessage ?: "")
                }

                override fun onVideoAdClicked(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": RewardVideoListener.onVideoAdClicked placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                }

                override fun onVideoComplete(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": RewardVideoListener.onVideoComplete placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                    notifyVideoComplete()
                }

                // A load failure is reported to the retry logic and the listeners exactly as in
                // the interstitial path.
                override fun onVideoLoadFail(ids: MBridgeIds?, errorMessage: String?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": RewardVideoListener.onVideoLoadFail placementId: ${ids?.placementId}, unitId: ${ids?.unitId}, message: $errorMessage")
                    sendLoadFail(adNetworkKey, message = errorMessage ?: "", shouldRetry = true)
                    notifyLoadError(AdNetworkError(adNetworkKey, message = errorMessage ?: ""))
                }

                override fun onVideoLoadSuccess(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": RewardVideoListener.onVideoLoadSuccess placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                    notifyPrepareSuccess()
                }
            })

            // Stored only after the listener is attached. Any earlier rewarded handler is replaced
            // without a cache clear.
            rewardVideoHandler = this
        }
    }
}
