/*
 * Adapts the Fyber (Inneractive) fullscreen SDK to the AdNetworkWorker lifecycle. initWorker
 * stores the placement id and initializes the SDK. Each preload then builds a fresh ad spot with a
 * fullscreen unit controller and a video content controller and requests an ad, and the request
 * listener reports either readiness or a load error. play attaches event, reward and video
 * listeners to those controllers and shows the ad in the current activity. releaseResources runs
 * on dismissal or destroy and clears the spot, the controllers and the listeners these methods
 * share, so the next preload and play start from scratch.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.fyber.inneractive.sdk.external.VideoContentListener
import logging.LogHelper

/**
 * 「Fyber」のアドネットワーク定義
 */
internal class AdNetworkWorker_Fyber(private val _adNetworkKey: String) : AdNetworkWorker() {

    /**
     * preload replaces this spot and releaseResources sets it to null; isPrepared and play read
     * whichever spot is current.
     */
    private var adSpot: InneractiveAdSpot? = null
    private var videoContentController: InneractiveFullscreenVideoContentController? = null

    /**
     * The four listeners are built lazily and kept across preloads and plays. Only
     * releaseResources sets them to null, and the next preload or play then rebuilds them.
     */
    private var requestListener: InneractiveAdSpot.RequestListener? = null
    private var eventsListener: InneractiveFullscreenAdEventsListener? = null
    private var videoContentListener: VideoContentListener? = null
    private var rewardedListener: InneractiveFullScreenAdRewardedListener? = null

    /**
     * Stays empty until initWorker accepts placement_id; each preload builds its ad request from
     * this value.
     */
    private var spotId: String = ""

    public override fun getAdNetworkName(): String {
        return "Fyber"
    }

    public override fun getAdNetworkKey(): String {
        return _adNetworkKey
    }

    override fun isCheckParams(params: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(params, AdfurikunAdNetwork.AdNetwork.FYBER)
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${tag()}: fyber init")

        val context  = AdfurikunSdk.appContext ?: return
        val appId    = mOptions?.getString("app_id")
        val placementId = mOptions?.getString("placement_id")

        // Both app_id and placement_id are required; if either is null or blank, init fails before
        // the SDK is initialized.
        if (appId == null || appId.isBlank()
                || placementId == null || placementId.isBlank()) {
            val message = tag() + ": init is failed. app_id or spot_id is empty"
            LogUtil.debug("adfurikun", message)
            notifyInitFailed(message)
        } else {
            spotId = placementId

            AdNetworkSetting.setFyber()
            InneractiveAdManager.initialize(context, appId, FyberInitListener())

            // The reported version is whatever the SDK returns, not a fixed string.
            mSdkVersion = InneractiveAdManager.getVersion()
        }
    }

    public override fun isProvideTestMode(): Boolean {
        return false
    }

    public override fun preload() {
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${tag()} : preload() already loading. skip")
            return
        }

        // The spot and video controller of an earlier preload are destroyed before being replaced.
        videoContentController?.destroy()
        adSpot?.destroy()
        // adSpot 生成
        adSpot = InneractiveAdSpotManager.get().createSpot()
        // ad spotに対する UnitControllerの設定
        val controller = InneractiveFullscreenUnitController()
        // UnitController に VideoContentController の設定
        videoContentController = InneractiveFullscreenVideoContentController()
        controller.addContentController(videoContentController)

        // super.preload runs only when a spot was created; otherwise no request is made and no
        // listener callback follows.
        if (adSpot != null) {
            super.preload()

            // adSpot に 上記で設定した controllerの追加
            adSpot?.addUnitController(controller)
            // AdRequest の設定
            val request = InneractiveAdRequest(spotId)
            // リクエストをした結果のリスナー
            if (requestListener == null) {
                requestListener = object: InneractiveAdSpot.RequestListener {
                    override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot?) {
                        LogHelper.appendAndLog(StringBuilder().append(tag()).append(": RequestListener.onInneractiveSuccessfulAdRequest adSpotId: "),
                                adSpot?.requestedSpotId, LogUtil.Companion, "adfurikun")

                        notifyPrepareSuccess()
                    }

                    override fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot?, errorCode: InneractiveErrorCode?) {
                        LogHelper.appendAndLog(StringBuilder().append(tag()).append(": RequestListener.onInneractiveFailedAdRequest adSpotId: ")
                                .append(adSpot?.requestedSpotId).append(", errorCode: "),
                                errorCode?.name, LogUtil.Companion, "adfurikun")

                        // The error code's name serves as the message and is null when the SDK
                        // passes no code.
                        sendLoadFail(adNetworkKey, errorMessage = errorCode?.name, isSendError = true)
                        notifyLoadError(AdNetworkError(adNetworkKey, errorMessage = errorCode?.name))
                    }
                }
            }
            adSpot?.setRequestListener(requestListener)
            // adSpot へAdRequest のリクエストをかける
            adSpot?.requestAd(request)
        }
    }

    public override fun play() {
        super.play()

        // play時に取得できないActivityは無視
        val activity = AdfurikunSdk.getCurrentActivity() ?: return
        // If no activity is current, or the selected unit controller is not the fullscreen type,
        // play returns without showing anything and mIsPlaying stays unchanged.
        val controller = adSpot?.selectedUnitController as? InneractiveFullscreenUnitController ?: return

        if (eventsListener == null) {
            eventsListener = object: InneractiveFullscreenAdEventsListener {
                override fun onAdClicked(adSpot: InneractiveAdSpot?) {
                    LogHelper.appendAndLog(StringBuilder().append(tag()).append(": InneractiveFullscreenAdEventsListener.onAdClicked adSpotId: "),
                            adSpot?.requestedSpotId, LogUtil.Companion, "adfurikun")
                    // 広告クリック
                }

                override fun onAdDismissed(adSpot: InneractiveAdSpot?) {
                    LogHelper.appendAndLog(StringBuilder().append(tag()).append(": InneractiveFullscreenAdEventsListener.onAdDismissed adSpotId: "),
                            adSpot?.requestedSpotId, LogUtil.Companion, "adfurikun")
                    // 閉じる
                    notifyAdClose()
                    onPlayEnded()

                    // Releasing here destroys the spot, so isPrepared returns false until the next
                    // preload creates a new one.
                    releaseResources()
                }

                // A display error is reported as a playback failure, as onPlayerError is.
                override fun onAdEnteredErrorState(adSpot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?) {
                    LogHelper.appendAndLog(StringBuilder().append(tag()).append(": InneractiveFullscreenAdEventsListener.onAdEnteredErrorState adSpotId: ")
                            .append(adSpot?.requestedSpotId).append(", message: "),
                            error?.message, LogUtil.Companion, "adfurikun")
                    // 広告表示エラー
                    notifyFailedPlaying()
                    onPlayEnded()
                }

                override fun onAdImpression(adSpot: InneractiveAdSpot?) {
                    LogHelper.appendAndLog(StringBuilder().append(tag()).append(": InneractiveFullscreenAdEventsListener.onAdImpression adSpotId: "),
                            adSpot?.requestedSpotId, LogUtil.Companion, "adfurikun")
                    // 広告再生開始
                    onPlayStarted()
                }

                override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot?) {
                    LogHelper.appendAndLog(StringBuilder().append(tag()).append(": InneractiveFullscreenAdEventsListener.onAdWillCloseInternalBrowser adSpotId: "),
                            adSpot?.requestedSpotId, LogUtil.Companion, "adfurikun")
                    // ブラウザ閉じる
                }

                override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot?) {
                    LogHelper.appendAndLog(StringBuilder().append(tag()).append(": InneractiveFullscreenAdEventsListener.onAdWillOpenExternalApp adSpotId: "),
                            adSpot?.requestedSpotId, LogUtil.Companion, "adfurikun")
                    // 外部アプリ起動
                }
            }

        }
        controller.setEventsListener(eventsListener)

        // 報酬型が設定された場合リワードの設定
        if (isRewarded) {
            // The rewarded listener is attached only for rewarded placements; a controller shown
            // for a non-rewarded play gets none.
            if (rewardedListener == null) {
                rewardedListener = FyberRewardedListener()
            }
            controller.setRewardedListener(rewardedListener)
        }

        // 動画再生のイベントリスナーの設定
        videoContentController?.let { contentController ->
            if (videoContentListener == null) {
                videoContentListener = object : VideoContentListener {
                    override fun onProgress(videoPosition: Int, videoDuration: Int) {
                        // 動画再生時呼ばれる
                    }

                    override fun onCompleted() {
                        // 動画再生完了時に呼ばれる
                        LogUtil.debug("adfurikun", "${tag()}: VideoContentListener.onCompleted")

                        notifyVideoComplete()
                    }

                    override fun onPlayerError() {
                        // 動画再生エラー時に呼ばれる
                        LogUtil.debug("adfurikun", "${tag()}: VideoContentListener.onPlayerError")

                        // Only notifyFailedPlaying is called here, whereas onAdEnteredErrorState
                        // also calls onPlayEnded.
                        notifyFailedPlaying()
                    }
                }
            }
            contentController.setEventsListener(videoContentListener)
        }

        controller.show(activity)
        // mIsPlaying is set only after show has been called on the controller.
        mIsPlaying = true
    }

    public override fun isPrepared(): Boolean {
        // Returns false when no spot exists, for example before the first preload or after
        // releaseResources.
        val prepared = adSpot?.isReady ?: false

        LogUtil.debug("adfurikun", "${tag()}: try isPrepared: $prepared")

        return prepared
    }

    public override fun destroy() {
        super.destroy()

        releaseResources()
    }

    private fun releaseResources() {
        // The content controller is destroyed before the spot that holds its unit controller. Each
        // field is set to null, so a second call, such as destroy after a dismissal, does nothing
        // more.
        videoContentController?.destroy()
        videoContentController = null

        adSpot?.destroy()
        adSpot = null

        // Dropping the listeners makes the next preload and play build and attach new ones.
        requestListener = null
        eventsListener = null
        videoContentListener = null
        rewardedListener = null
    }
}
