/*
 * Adapts the AmoAd interstitial video SDK to the AdNetworkWorker lifecycle. initWorker reads sid
 * and tag from mOptions and, when sid is present, builds the video object through createAd.
 * createAd's listener turns SDK callbacks into the base class's notify calls. preload posts
 * loadVideo to the main thread, isPrepared reports a loaded video that is not playing, and play
 * shows it. All of these share the video object, which stays null until initWorker succeeds, so
 * until then they do nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.os.Bundle
import com.amoad.AMoAdInterstitialVideo
import com.amoad.AdResult
import logging.LogHelper

/**
 * 「AmoAd」のアドネットワーク定義
 */
class AdNetworkWorker_AmoAd(private val _adNetworkKey: String) : AdNetworkWorker() {

    /**
     * Null until createAd gets an instance from the SDK and again after destroy; every method
     * checks it before use.
     */
    private var interstitialVideo: AMoAdInterstitialVideo? = null
    private var sid: String? = null

    public override fun getAdNetworkName(): String {
        return "AmoAd"
    }

    public override fun getAdNetworkKey(): String {
        return _adNetworkKey
    }

    override fun isCheckParams(params: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(params, AdfurikunAdNetwork.AdNetwork.AMOAD)
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${tag()}: init")

        val context = AdfurikunSdk.appContext ?: return
        // A tag given as the text "null" is turned into a real null before it reaches createAd.
        val tag = mOptions?.getString("tag")?.let {
            if (it == "null") null else it
        }
        sid = mOptions?.getString("sid")

        // A null, empty or whitespace-only sid fails init and no video object is created, so later
        // preload, play and isPrepared calls find nothing to act on.
        if (sid.isNullOrBlank()) {
            var message = tag() + ": init is failed. sid is empty"
            LogUtil.debug("adfurikun", message)
            notifyInitFailed(message)
        } else {
            AdNetworkSetting.setAmoAd(mIsTestMode)

            createAd(context, sid, tag)

            mSdkVersion = "5.2.25"
            var message = tag() + ": >>>>>> sdk_version:$mSdkVersion"
            LogUtil.debug("adfurikun", message)
        }
    }

    private fun createAd(context: Context, sid: String?, tag: String?) {

        // This is the only place the video object is created; if the SDK returns null, no listener
        // is attached.
        interstitialVideo = AMoAdInterstitialVideo.sharedInstance(context, sid, tag)

        if (interstitialVideo != null) {
            // スキップ可/不可
            interstitialVideo?.setCancellable(!isRewarded)

            interstitialVideo?.setListener(object: AMoAdInterstitialVideo.Listener {
                override fun onClick(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                    LogUtil.detail("adfurikun", "${tag()} AMoAdInterstitialVideo.Listener() onClick")
                }

                override fun onComplete(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                    LogUtil.detail("adfurikun", "${tag()} AMoAdInterstitialVideo.Listener() onComplete")
                    // 再生終了
                    if (!isCompleted) {
                        notifyVideoComplete()
                        isCompleted = true
                    }
                }

                override fun onDismissed(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                    LogUtil.detail("adfurikun", "${tag()} AMoAdInterstitialVideo.Listener() onDismissed")
                    // 閉じる
                    notifyAdClose()
                    onPlayEnded()
                }

                override fun onFailed(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                    LogUtil.detail("adfurikun", "${tag()} AMoAdInterstitialVideo.Listener() onFailed")
                    // 再生失敗
                    if (mIsPlaying) {
                        notifyFailedPlaying()
                        onPlayEnded()
                    }
                }

                override fun onLoad(amoadInterstitialVideo: AMoAdInterstitialVideo, result: AdResult) {
                    LogHelper.appendAndLog(StringBuilder().append(tag()).append(": AMoAdInterstitialVideo.Listener().onLoad : "),
                            result.name, LogUtil.Companion, "adfurikun")
                    // ロード完了
                    when (result) {
                        AdResult.Success -> notifyPrepareSuccess()
                        AdResult.Failure, AdResult.Empty -> {
                            val error = "onLoad : ${result.name}"
                            sendLoadFail(adNetworkKey, errorMessage = error, isSendError = true)
                            notifyLoadError(AdNetworkError(adNetworkKey, errorMessage = error))
                        }
                        else -> {}
                    }
                }

                override fun onShown(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                    LogUtil.detail("adfurikun", "${tag()} AMoAdInterstitialVideo.Listener() onShown")
                    // 再生開始
                    onPlayStarted()
                }

                override fun onStart(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                    LogUtil.detail("adfurikun", "${tag()} AMoAdInterstitialVideo.Listener() onStart")
                }
            })
        }
    }

    override fun preload() {
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${tag()} : preload() already loading. skip")
            return
        }

        // The load runs on the main thread; if no handler is returned, the request is dropped
        // without notice.
        AdfurikunSdk.getMainThreadHandler()?.post { loadVideo() }
    }

    public override fun isProvideTestMode(): Boolean {
        return false
    }

    internal fun loadVideo() {
        AdfurikunSdk.appContext?.let {
            // The base preload bookkeeping runs only when a load is actually issued, so an already
            // loaded video is not requested twice.
            if (interstitialVideo != null && !interstitialVideo!!.isLoaded) {
                super.preload()

                interstitialVideo?.load(it)
            }
        }
    }

    public override fun destroy() {
        super.destroy()

        // Dismissal needs a context; when appContext is null, the video object is left in place.
        AdfurikunSdk.appContext?.let {
            interstitialVideo?.dismiss(it)
            interstitialVideo = null
        }
    }

    public override fun isPrepared(): Boolean {
        // Returns false when there is no video object, when it has not loaded, or while it is
        // playing.
        val prepared = interstitialVideo?.let {
            (it.isLoaded && !mIsPlaying)
        } ?: false

        LogUtil.debug("adfurikun", "${tag()}: try isPrepared: $prepared")

        return prepared
    }

    public override fun play() {
        super.play()

        AdfurikunSdk.appContext?.let {
            // mIsPlaying is set before show, so an onFailed raised during showing passes its
            // mIsPlaying check and is reported.
            mIsPlaying = true
            interstitialVideo?.show(it)
        }
    }
}
