/*
 * Adapts a Nend native video to the NativeAdWorker contract. initWorker reads the API key, spot id
 * and click option from adParams and builds the loader. preload then asks that loader for a video
 * through a single reused callback, which stores the result in nativeVideo and reports its title
 * and description. setup and changeAdSize do nothing until that video exists. setup builds a media
 * view sized by video orientation and attaches a listener that reports start and finish once each.
 * registerClickableViews must run before setup to be wired, and destroy releases everything.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import net.nend.android.NendAdNativeMediaView
import net.nend.android.NendAdNativeMediaViewListener
import net.nend.android.NendAdNativeVideo
import net.nend.android.NendAdNativeVideoLoader

/**
 * The constructor key is what getAdNetworkKey returns, so every error this worker reports carries
 * it.
 */
open class NativeAdWorker_Nend(private val adNetworkKey: String) : NativeAdWorker() {
    private var spotId: String? = null
    private var videoLoader: NendAdNativeVideoLoader? = null
    private var nativeVideo: NendAdNativeVideo? = null
    private var mediaView: NendAdNativeMediaView? = null
    private var loaderCallback: NendAdNativeVideoLoader.Callback? = null
    private var mediaViewListener: NendAdNativeMediaViewListener? = null
    /**
     * Held by reference and only registered with the video when setup runs afterwards.
     */
    private var clickableViews: ArrayList<View>? = null

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Nend"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "net.nend.android.NendAdVideo")
    }

    override fun isPrepared(): Boolean {
        // Set only by the loader callback, and only for a result that has video, so a video-less
        // result never makes the worker ready.
        return nativeVideo != null
    }

    override fun getNativeAdView(): View? {
        // Null until setup builds the view, and again after destroy.
        return mediaView
    }

    /**
     * Returns at once if a video is held. It is a silent no-op while videoLoader is null, for
     * example when initWorker failed or destroy cleared it.
     */
    override fun preload() {

        nativeVideo?.let {
            // すでにロード済みの場合はここで終了
            return
        }

        // Nend未ロード状態
        videoLoader?.run {
            // The callback is created on the first call and reused by later ones, so one callback
            // object serves every load.
            if (null == loaderCallback) {
                loaderCallback = object : NendAdNativeVideoLoader.Callback {
                    override fun onSuccess(nendAdNativeVideo: NendAdNativeVideo) {
                        LogUtil.debug("adfurikun", "${tag()}: NendAdNativeVideoLoader.Callback.onSuccess")
                        // A result without video is dropped and reported as a load failure.
                        if (!nendAdNativeVideo.hasVideo()) {
                            // nend動画がないので、このコールバックでは受け取らない。
                            notifyLoadFail(AdNetworkError(getAdNetworkKey()))
                            return@onSuccess
                        }

                        // Once stored, later preload calls return early, so no new load happens
                        // until destroy clears it.
                        nativeVideo = nendAdNativeVideo
                        nativeVideo?.let { nativeVideo->
                            when (AdfurikunMovieOptions.soundStatus) {
                                AdfurikunSdk.Sound.ENABLE -> nativeVideo.isMutePlayingFullscreen = false
                                AdfurikunSdk.Sound.DISABLE -> nativeVideo.isMutePlayingFullscreen = true
                                else -> {
                                    // 何もしない
                                }
                            }

                            val adData = AdfurikunMovieNativeAdInfo(
                                this@NativeAdWorker_Nend,
                                "6009",
                                spotId,
                                nativeVideo.getTitleText(),
                                nativeVideo.getDescriptionText())
                            adData.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Movie.name
                            notifyLoadSuccess(adData)
                        }
                    }

                    override fun onFailure(errorCode: Int) {
                        LogUtil.debug("adfurikun", "${tag()}: NendAdNativeVideoLoader.Callback.onFailure errorCode: $errorCode")

                        // A failure is reported unless a video is already held.
                        if (nativeVideo == null) {
                            sendLoadFail(getAdNetworkKey(), errorCode)
                            notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorCode))
                        }
                    }
                }
            }

            // The non-null assertion holds because the block above assigns the callback whenever
            // it is null.
            loadAd(loaderCallback!!)
        }
    }

    override fun initWorker() {

        LogUtil.debug("adfurikun", "${tag()}: nend init")
        activity?.apply {
            // api_key and adspot_id must both be non-blank for the loader to be built;
            // click_action is optional.
            val apiKey = adParams?.getString("api_key")
            spotId = adParams?.getString("adspot_id")

            apiKey?.let {
                if (it.isNotBlank() && spotId?.isNotBlank() == true) {
                    val clickActionValue = adParams?.getString("click_action")
                    // click_action is compared as a string with LP's int value. Any other value,
                    // including a missing one, selects FullScreen.
                    val clickAction = if (clickActionValue == NendAdNativeVideo.VideoClickOption.LP.intValue.toString()) {
                        NendAdNativeVideo.VideoClickOption.LP
                    } else {
                        NendAdNativeVideo.VideoClickOption.FullScreen
                    }

                    // toInt throws on a non-numeric spot id; isCheckParams is what requires
                    // adspot_id to parse as an integer.
                    videoLoader = NendAdNativeVideoLoader(
                        this,
                        spotId?.toInt() ?: NendAdNativeVideo.VideoClickOption.FullScreen.intValue,
                        apiKey,
                        clickAction)

                    // Leaving here skips the init-failure report below.
                    return
                }
            }

            // Reached when api_key or adspot_id is missing or blank. If activity is null, nothing
            // is built and no failure is reported.
            this@NativeAdWorker_Nend.let {
                val errorMessage = "${it.tag()}: init is failed. api_key or spot_id is empty"
                LogUtil.debug("adfurikun", errorMessage)
                it.notifyInitFail(errorMessage)
            }
        }
    }

    override fun isCheckParams(bundle: Bundle?): Boolean {
        bundle?.apply {
            try {
                // Passes only if api_key passes the shared check and adspot_id parses as an
                // integer: "12345" passes, while "abc" or a missing value fails. Any exception
                // counts as invalid.
                if (isAdNetworkParamsValid(bundle.getString("api_key"))
                    && bundle.getString("adspot_id")?.toIntOrNull() != null) {
                    return true
                }
            } catch (_: Exception) {}
        }

        return false
    }

    override fun changeAdSize(width: Int, height: Int) {

        // No-op until a video is loaded. Orientation 1 picks the 9:16 conversion and any other
        // value 16:9; size[0] is the width and size[1] the height, centred in the parent.
        nativeVideo?.let {
            val size = if (1 == it.videoOrientation) {
                Util.convertNativeAdSize9_16(width, height)
            } else {
                Util.convertNativeAdSize16_9(width, height)
            }

            mediaView?.layoutParams = FrameLayout.LayoutParams(size[0], size[1], Gravity.CENTER)
        }
    }

    /**
     * Needs both an activity and a loaded video. Each call builds a new media view that replaces
     * the previous one, using the same sizing rule as changeAdSize.
     */
    override fun setup(width: Int, height: Int) {

        activity?.let { activity ->
            nativeVideo?.let {
                val size = if (1 == it.videoOrientation) {
                    Util.convertNativeAdSize9_16(width, height)
                } else {
                    Util.convertNativeAdSize16_9(width, height)
                }
                mediaView = NendAdNativeMediaView(activity).apply {
                    layoutParams = FrameLayout.LayoutParams(size[0], size[1], Gravity.CENTER)
                    setMedia(nativeVideo)
                    // The views are registered on the video object rather than on the media view,
                    // and only if registerClickableViews was called first.
                    clickableViews?.let { clickableViews->
                        it.registerInteractionViews(clickableViews)
                    }
                    // The listener is created once and reused across setup calls, so the isStarted
                    // and isPlayed guards still apply.
                    if (null == mediaViewListener) {
                        mediaViewListener = object : NendAdNativeMediaViewListener {
                            override fun onStartPlay(nendAdNativeMediaView: NendAdNativeMediaView) {
                                LogUtil.debug("adfurikun", "${tag()}: NendAdNativeMediaViewListener.onStartPlay")

                                // The guard makes notifyMovieStart fire only once, even if
                                // playback starts again.
                                if (!isStarted) {
                                    notifyMovieStart()
                                    isStarted = true
                                }
                            }

                            override fun onOpenFullScreen(nendAdNativeMediaView: NendAdNativeMediaView) {
                                LogUtil.debug("adfurikun", "${tag()}: NendAdNativeMediaViewListener.onOpenFullScreen")
                            }

                            override fun onError(errorCode: Int, errorMessage: String) {
                                LogUtil.debug("adfurikun", "${tag()}: NendAdNativeMediaViewListener.onError errorCode: $errorCode, errorMessage: $errorMessage")

                                // 動画でｴﾗｰが発生した場合は、動画再生中のｴﾗｰではなく、動画プリロード中のｴﾗｰとして処理したい
                                notifyLoadFail(AdNetworkError(getAdNetworkKey()))
                            }

                            override fun onCloseFullScreen(nendAdNativeMediaView: NendAdNativeMediaView) {
                                LogUtil.debug("adfurikun", "${tag()}: NendAdNativeMediaViewListener.onCloseFullScreen")
                            }

                            override fun onStopPlay(nendAdNativeMediaView: NendAdNativeMediaView) {
                                LogUtil.debug("adfurikun", "${tag()}: NendAdNativeMediaViewListener.onStopPlay")
                            }

                            override fun onCompletePlay(nendAdNativeMediaView: NendAdNativeMediaView) {
                                LogUtil.debug("adfurikun", "${tag()}: NendAdNativeMediaViewListener.onCompletePlay")

                                // Finish is reported once, as completed, no matter how many times
                                // playback completes.
                                if (!isPlayed) {
                                    notifyMovieFinish(true)
                                    isPlayed = true
                                }
                            }
                        }
                    }

                    setMediaViewListener(mediaViewListener!!)
                }
            }
        }
    }

    /**
     * Takes effect only for views built by a later setup call.
     */
    fun registerClickableViews(clickableViews: ArrayList<View>) {
        this.clickableViews = clickableViews
    }

    /**
     * Clears the video and the loader, so isPrepared turns false and preload stays a no-op until
     * initWorker builds a new loader. The callback and listener objects are kept.
     */
    override fun destroy() {
        super.destroy()
        nativeVideo?.let {
            it.deactivate()
        }
        videoLoader?.let {
            it.releaseLoader()
        }

        nativeVideo = null
        videoLoader = null
        mediaView = null
        clickableViews = null
    }
}
