/*
 * Adapts the Vungle ads SDK to the AdNetworkWorker base class. initWorker reads the application
 * and placement ids from options and starts SDK initialization, saving the network state through
 * FileUtil. preload resets a retry counter, and loadAd then builds an InterstitialAd or RewardedAd
 * for the placement, polling every three seconds while the SDK is still uninitialized. One
 * listener from createRewardedAdListener turns SDK callbacks into base-class notifications. Load,
 * play and close events are forwarded only when the callback's placement id equals the stored one;
 * isPrepared and play act on the ad kept from the latest load.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseFullscreenAd
import com.vungle.ads.InitializationListener
import com.vungle.ads.InterstitialAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError

/**
 * networkKey is returned unchanged by getAdNetworkKey and is also the key under which the
 * initialization state is saved.
 */
class AdNetworkWorker_Vungle(val networkKey: String) : AdNetworkWorker() {

    companion object {
        /**
         * Starting value for retryCount, restored on every preload.
         */
        const val DEFAULT_VALUE = 0
    }

    override fun getAdNetworkKey(): String {
        return networkKey
    }

    override fun getAdNetworkName(): String {
        return "Vungle"
    }

    /**
     * When the app context is null nothing happens, and no failure is notified. A missing
     * application_id or a blank placement id calls notifyInitFailed. SDK init runs only while
     * VungleAds reports uninitialized.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "$logPrefix : Vungle init")
        val context = AdfurikunSdk.getAppContext()
        if (context != null) {
            val applicationId = options?.getString("application_id")
            if (applicationId != null) {
                // Stored before the blank check, so a blank value still remains in placementId
                // after the failure path.
                placementId = options?.getString("placement_reference_id")

                if (!placementId.isNullOrBlank()) {
                    AdNetworkSetting.setVungle()

                    // 初期化完了してなかったら初期化する、完了してたら無問題
                    if (!VungleAds.isInitialized()) {
                        // 初期化中ステート
                        FileUtil.saveAdnwState(mAppId, getAdNetworkKey(), FileUtil.AdnwState.INITIALIZING)
                        // Both callbacks reset the saved state to NOTHING, so the state only marks
                        // that initialization is in progress, not whether it succeeded.
                        VungleAds.init(context, applicationId, object : InitializationListener {
                            override fun onSuccess() {
                                // 初期化完了ステート
                                FileUtil.saveAdnwState(mAppId, getAdNetworkKey(), FileUtil.AdnwState.NOTHING)
                                LogUtil.debug("adfurikun", "$logPrefix: InitializationListener.onSuccess")
                            }

                            override fun onError(vungleError: VungleError) {
                                // 初期化完了ステート
                                FileUtil.saveAdnwState(mAppId, getAdNetworkKey(), FileUtil.AdnwState.NOTHING)
                                LogUtil.debug_e("adfurikun", "$logPrefix: InitializationListener.onError, reason: ${vungleError.localizedMessage}")
                            }
                        })
                    }
                    // Read right after init is started, without waiting for the init callbacks.
                    mSdkVersion = VungleAds.getSdkVersion()
                } else {
                    val message = "$logPrefix: init is failed. placement_id is empty"
                    LogUtil.debug("adfurikun", message)
                    notifyInitFailed(message)
                }
            } else {
                val message = "$logPrefix: init is failed. application_id is empty"
                LogUtil.debug("adfurikun", message)
                notifyInitFailed(message)
            }
        }
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun isCheckParams(bundle: Bundle): Boolean {
        return AdNetworkSetting.isCheckParams(bundle, AdfurikunAdNetwork.AdNetwork.VUNGLE)
    }

    /**
     * Replaced on each successful load; isPrepared and play always use the most recent instance.
     */
    var fullscreenAd: BaseFullscreenAd? = null
    var placementId: String? = null

    override fun preload() {
        // Resetting here gives each preload a fresh timeout window, while the scheduled retries
        // call loadAd directly and keep counting.
        retryCount = DEFAULT_VALUE
        loadAd()
    }

    fun loadAd() {
        // Returns early while mIsLoading is set, so repeated calls do not start a second load.
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "$logPrefix : preload() already loading. skip")
            return
        }
        if (VungleAds.isInitialized()) {
            // It can call "preload()" only when VNGLSDK can be initialized.
            super.preload()
            val context = AdfurikunSdk.getAppContext()
            if (context != null) {
                if (isInterstitial()) {
                    // A null placementId falls back to an empty string; the listener's placement
                    // checks then reject every callback.
                    val interstitialAd = InterstitialAd(context, placementId ?: "")
                    interstitialAd.adListener = createRewardedAdListener()
                    interstitialAd.load()
                    // Callbacks are matched by placement id rather than by this object, so an
                    // older ad with the same placement can still trigger notifications.
                    fullscreenAd = interstitialAd
                } else {
                    val rewardedAd = RewardedAd(context, placementId ?: "")
                    rewardedAd.adListener = createRewardedAdListener()
                    rewardedAd.load()
                    fullscreenAd = rewardedAd
                }
            }
        } else {
            // Retry every 3 seconds until the SDK is initialized or the timeout is reached
            if ((retryCount * 3000L) >= retryTimeoutSeconds * 1000L) {
                LogUtil.detail("adfurikun", "$logPrefix: Retry Time Out")
                return
            }
            retryCount++
            AdfurikunSdk.runOnMainThread(
                { loadAd() }, 3000L
            )
            LogUtil.detail("adfurikun", "$logPrefix: !isInitialized() Retry")
        }
    }

    override fun isPrepared(): Boolean {
        // A null fullscreenAd yields false through the elvis operator, as does an uninitialized
        // SDK.
        val canPlayAd = placementId != null && VungleAds.isInitialized() && fullscreenAd?.canPlayAd() ?: false
        LogUtil.debug("adfurikun", "$logPrefix: try isPrepared: $canPlayAd")
        return canPlayAd
    }

    override fun play() {
        super.play()
        if (placementId != null) {
            // mIsPlaying is set before canPlayAd is checked; when the ad cannot play, play() is
            // simply not called on it.
            mIsPlaying = true
            if (fullscreenAd?.canPlayAd() == true) {
                fullscreenAd?.play()
            }
        }
    }

    /**
     * A single listener type serves both interstitial and rewarded ads. Every forwarding callback
     * requires a non-blank placementId that equals baseAd.placementId.
     */
    fun createRewardedAdListener(): RewardedAdListener {
        return object : RewardedAdListener {

            /**
             * Invoked when Ad and all required resources have been loaded successfully.
             *
             * 全体の広告動画ファイルがロード完了した場合
             */
            override fun onAdLoaded(baseAd: BaseAd) {
                val placementReferenceId = "baseAd.placementId:${baseAd.placementId}"
                val sdkCreativeId = "baseAd.creativeId:${baseAd.creativeId}"
                LogUtil.debug("adfurikun", "$logPrefix: RewardedAdListener.onAdLoaded $placementReferenceId, $sdkCreativeId")
                if (!placementId.isNullOrBlank() && placementId == baseAd.placementId) {
                    notifyPrepareSuccess()
                }
                // Assigned even when the placement does not match, so creativeId reflects the last
                // loaded ad of any placement.
                creativeId = baseAd.creativeId
            }

            /**
             * Invoked when Ad failed to load. An error object is provided with the failure reason.
             *
             * 広告ロードに失敗した場合
             */
            override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                LogUtil.debug_e("adfurikun", "$logPrefix: RewardedAdListener.onAdFailedToLoad baseAd.placementId:${baseAd.placementId}")
                LogUtil.debug_e("adfurikun", "$adError")
                if (!placementId.isNullOrBlank() && placementId == baseAd.placementId) {
                    // The error is recorded before the failure is notified, using the SDK error
                    // code and message.
                    recordLoadError(AdNetworkError(getAdNetworkKey(), adError.code, adError.localizedMessage))
                    notifyLoadFail(adError.code, getAdNetworkKey(), adError.localizedMessage, true)
                }
            }

            /**
             * Invoked when Ad failed to play. An error object is provided with the failure reason.
             *
             * 広告再生に失敗した場合
             */
            override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
                LogUtil.debug("adfurikun", "$logPrefix: RewardedAdListener.onAdFailedToPlay, reason: ${adError.localizedMessage}")
                if (!placementId.isNullOrBlank() && placementId == baseAd.placementId) {
                    // A null error message is replaced with an empty string.
                    notifyFailedPlaying(adError.code, adError.localizedMessage ?: "")
                }
            }

            /**
             * Invoked before ad takes the app to the background e.g via download to app store.
             *
             * アプリがバックグランドに行く処理が発生した時（アプリストアへのダウンロード操作などで）
             */
            override fun onAdLeftApplication(baseAd: BaseAd) {
                LogUtil.debug("adfurikun", "$logPrefix: RewardedAdListener.onAdLeftApplication")
            }

            /**
             * Invoked when ad experience has an impression
             * (such as Ad becomes visible, audio starts, video starts to play, etc).
             *
             * 広告の表示されるインプレッションのイベントが発生した場合
             */
            override fun onAdImpression(baseAd: BaseAd) {
                LogUtil.debug("adfurikun", "$logPrefix: RewardedAdListener.onAdImpression")
            }

            /**
             * Invoked when ad experience has a click.
             *
             * 広告自体がクリックされた場合
             */
            override fun onAdClicked(baseAd: BaseAd) {
                LogUtil.debug("adfurikun", "$logPrefix: RewardedAdListener.onAdClicked")
            }

            /**
             * Invoked when ad experience is terminated for whatever reason
             * and control is returned to the app.
             *
             * 広告表示／動画再生などが完了した時、その後のUI表示の復帰など広告表示の終了した時
             */
            override fun onAdEnd(baseAd: BaseAd) {
                LogUtil.debug("adfurikun", "$logPrefix: RewardedAdListener.onAdEnd")
                if (!placementId.isNullOrBlank() && placementId == baseAd.placementId) {
                    // Interstitials get no reward callback, so their finish notice is sent here;
                    // rewarded ads send it from onAdRewarded. Order is finish, close, then
                    // afterAdClose.
                    if (isInterstitial()) {
                        notifyFinishPlaying()
                    }
                    notifyAdClose()
                    afterAdClose()
                }
            }

            /**
             * Invoked when the video has started playing.
             */
            override fun onAdStart(baseAd: BaseAd) {
                LogUtil.debug("adfurikun", "$logPrefix: RewardedAdListener.onAdStart")
                if (!placementId.isNullOrBlank() && placementId == baseAd.placementId) {
                    notifyStartPlaying()
                }
            }

            /**
             * For rewarded ads this is the only place where finish playing is notified.
             */
            override fun onAdRewarded(baseAd: BaseAd) {
                LogUtil.debug("adfurikun", "$logPrefix: RewardedAdListener.onAdRewarded")
                if (!placementId.isNullOrBlank() && placementId == baseAd.placementId) {
                    notifyFinishPlaying()
                }
            }
        }
    }

}
