/*
 * Wraps an AMoAd native main-video ad so the SDK's ad-worker base class can load, show and report
 * on it. initWorker reads the "sid" option, prepares the AMoAd view manager and builds the video
 * view with a playback listener. preload then posts renderVideoAd to the main thread, which
 * attaches the native and failure listeners and asks for render and update. The first successful
 * image callback builds the ad info, reports load success and sets prepared, which gates
 * isPrepared and setup. initWorker must run before preload, since preload silently does nothing
 * without a sid and a view manager.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.amoad.AMoAdNativeFailureListener
import com.amoad.AMoAdNativeListener
import com.amoad.AMoAdNativeMainVideoView
import com.amoad.AMoAdNativeViewManager

class NativeAdWorker_AmoAd(private val adNetworkKey: String) : NativeAdWorker() {

    /**
     * Filled from the "sid" option in initWorker; while it is null or blank, preload does nothing.
     */
    private var adSid: String? = null
    private var viewManager: AMoAdNativeViewManager? = null
    private var mainVideoView: AMoAdNativeMainVideoView? = null
    private var nativeListener: AMoAdNativeListener? = null
    private var failureListener: AMoAdNativeFailureListener? = null
    private var videoViewListener: AMoAdNativeMainVideoView.Listener? = null
    /**
     * Set from the first image result; once true, later image callbacks are ignored, so load
     * success is reported once per worker.
     */
    private var prepared: Boolean = false

    companion object

    /**
     * Forwards playback events from the video view to the owning worker.
     */
    class AMoAdNativeMainVideoViewListenerImpl (private val adWorker: NativeAdWorker_AmoAd) : AMoAdNativeMainVideoView.Listener {

        override fun onComplete(view: AMoAdNativeMainVideoView?) {
            LogUtil.debug("adfurikun", adWorker.logPrefix() + ": AMoAdNativeMainVideoViewListener.onComplete")

            // The mIsMovieFinished flag keeps the finish notification to one call even if
            // onComplete fires again.
            if (!adWorker.mIsMovieFinished) {
                adWorker.notifyMovieFinish(true)
                adWorker.mIsMovieFinished = true
            }
        }

        override fun onFailed(view: AMoAdNativeMainVideoView?) {
            LogUtil.debug("adfurikun", adWorker.getAdNetworkKey() + ": AMoAdNativeMainVideoViewListener.onComplete")

            // A playback failure is reported as a load failure that carries only the network key.
            val error = AdNetworkError(adWorker.getAdNetworkKey())
            adWorker.notifyLoadFail(error)
        }

        override fun onStart(view: AMoAdNativeMainVideoView?) {
            LogUtil.debug("adfurikun", adWorker.logPrefix() + ": AMoAdNativeMainVideoViewListener.onStart")

            // Like onComplete, the mIsPlaying flag lets notifyMovieStart fire only on the first
            // start.
            if (!adWorker.mIsPlaying) {
                adWorker.notifyMovieStart()
                adWorker.mIsPlaying = true
            }
        }
    }

    /**
     * renderVideoAd passes the same worker for both parameters; infoWorker is only handed to
     * AdfurikunNativeAdInfo.
     */
    class AMoAdNativeListenerImpl(private val adWorker: NativeAdWorker_AmoAd, private val infoWorker: NativeAdWorker_AmoAd) : AMoAdNativeListener {

        override fun onClicked(sid: String, tag: String, templateView: View) {
            LogUtil.debug("adfurikun", adWorker.logPrefix() + ": AMoAdNativeListener.onClicked")

            adWorker.notifyClick()
        }

        override fun onIconReceived(sid: String, tag: String, templateView: View, result: AMoAdNativeListener.Result) {
            LogUtil.debug("adfurikun", adWorker.logPrefix() + ": AMoAdNativeListener.onIconReceived")

        }

        override fun onImageReceived(sid: String, tag: String, templateView: View, result: AMoAdNativeListener.Result) {
            LogUtil.debug("adfurikun", adWorker.logPrefix() + ": AMoAdNativeListener.onImageReceived : " + result.name)

            // Example: a Success result while prepared is false reports success and sets prepared
            // to true. A failing result reports failure and leaves prepared false, so a later
            // image callback can still succeed.
            if (!adWorker.prepared) {
                val isLoaded = when (result) {
                    AMoAdNativeListener.Result.Success -> {
                        val info = AdfurikunNativeAdInfo(infoWorker, adWorker.getAdNetworkKey(), sid)
                        info.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Movie.name)
                        adWorker.notifyLoadSuccess(info)

                        true
                    }
                    else -> {
                        // The result name serves both as the error message and as the recommendUrl
                        // of the error.
                        adWorker.sendLoadFail(adWorker.getAdNetworkKey(), errorMessage = result.name)
                        adWorker.notifyLoadFail(AdNetworkError(adWorker.getAdNetworkKey(), recommendUrl = result.name))

                        false
                    }
                }
                adWorker.prepared = isLoaded
            }
        }

        override fun onReceived(sid: String, tag: String, templateView: View, result: AMoAdNativeListener.Result) {
            LogUtil.debug("adfurikun", adWorker.logPrefix() + ": AMoAdNativeListener.onReceived : " + result.name)

            // This callback only reports failures; success is left to onImageReceived, which is
            // where prepared is set.
            if (AMoAdNativeListener.Result.Success != result) {
                adWorker.sendLoadFail(adWorker.getAdNetworkKey(), errorMessage = result.name)
                adWorker.notifyLoadFail(AdNetworkError(adWorker.getAdNetworkKey(), recommendUrl = result.name))
            }
        }
    }

    override fun getAdNetworkKey(): String = adNetworkKey

    override fun initWorker() {
        LogUtil.debug("adfurikun", logPrefix() + ": AfiO init")

        // With no app context, nothing is set up and no init failure is reported.
        AdfurikunSdk.appContext?.let { context ->
            adSid = this.mOptions?.getString("sid")
            if (adSid.isNullOrBlank()) {
                val msg = logPrefix() + ": init is failed. sid is empty"
                LogUtil.debug("adfurikun", msg)
                this.notifyInitFail(msg)
            } else {
                try {
                    AdNetworkSetting.setAmoAd(mIsTestMode)
                    viewManager = AMoAdNativeViewManager.getInstance(context).apply {
                        prepareAd(adSid, true, true)
                    }

                    mainVideoView = AMoAdNativeMainVideoView(context).apply {
                        // This tag must match the tag string passed to renderAd and updateAd in
                        // renderVideoAd.
                        tag = "AMoAdNativeViewMainVideo"

                        // The listener is created once and reused if the view is rebuilt.
                        if (null == videoViewListener) {
                            videoViewListener = AMoAdNativeMainVideoViewListenerImpl(this@NativeAdWorker_AmoAd)
                        }
                        setListener(videoViewListener)
                    }

                    mSdkVersion = "5.2.25"
                    LogUtil.debug("adfurikun", logPrefix() + ": >>>>>> sdk_version:" + mSdkVersion)
                } catch (e: Exception) {
                    val msg = logPrefix() + ": init is failed. sid is invalid"
                    LogUtil.debug("adfurikun", msg)
                    this.notifyInitFail(msg)
                }
            }
        }
    }

    override fun isProvideTestMode(): Boolean = false

    override fun isCheckParams(param: Bundle): Boolean {
        return AdNetworkSetting.isCheckParams(param, AdfurikunAdNetwork.AdNetwork.AMOAD)
    }

    override fun isPrepared(): Boolean {
        // Both the view and a successful image result are required, so a worker that failed init
        // is never reported as prepared.
        val result = (mainVideoView != null && prepared)

        LogUtil.debug("adfurikun", logPrefix() + ": try isPrepared: " + result)

        return result
    }

    override fun preload() {
        if (!adSid.isNullOrBlank()) {
            viewManager?.let { manager ->
                AdfurikunSdk.getMainThreadHandler()?.post { renderVideoAd(manager) }
            }
        }
    }

    override fun setup(width: Int, height: Int) {
        // Before the ad is prepared, setup leaves the size alone, while changeAdSize resizes
        // whenever the view exists.
        if (prepared) {
            mainVideoView?.layoutParams = FrameLayout.LayoutParams(width, height)
        }
    }

    override fun changeAdSize(width: Int, height: Int) {
        val videoView = mainVideoView ?: return

        videoView.layoutParams = FrameLayout.LayoutParams(width, height)
    }

    override fun getAdNetworkName(): String = "AmoAd"

    // メイン動画広告を描画し、更新を要求する
    private fun renderVideoAd(viewManager: AMoAdNativeViewManager) {
        // The base-class preload runs before the render request, ahead of any listener callback.
        super.preload()

        if (null == failureListener) {
            failureListener = AMoAdFailureListener()
        }

        if (null == nativeListener) {
            nativeListener = AMoAdNativeListenerImpl(this, this)
        }

        // The view is bound to this sid and tag first, then updateAd asks for fresh content for
        // it.
        viewManager.renderAd(
            adSid, "AMoAdNativeViewMainVideo",
            mainVideoView, failureListener,
            nativeListener, null,
            null
        )
        viewManager.updateAd(adSid, "AMoAdNativeViewMainVideo")
    }

    override fun getNativeAdView(): View? = mainVideoView

    /**
     * The video listener is detached so the view no longer calls back into this worker after
     * destroy.
     */
    override fun destroy() {
        super.destroy()

        viewManager = null
        mainVideoView?.removeAllViews()
        mainVideoView?.setListener(null)
        mainVideoView = null
        nativeListener = null
    }
}
