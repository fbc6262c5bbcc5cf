/*
 * Wraps the Mintegral native advanced ad handler as a NativeAdWorker. initWorker reads the app,
 * placement and unit keys from the bundle, starts the SDK, builds the handler, attaches one
 * listener and sets a default size and mute state. preload then asks the handler to load, and the
 * listener turns load success, load failure, click and impression callbacks into the base class's
 * notify calls. isPrepared needs both the handler's view and the adInfo saved on load success.
 * destroy clears all three fields, so initWorker must run again before any later preload can load.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.mbridge.msdk.out.MBMultiStateEnum
import com.mbridge.msdk.out.MBNativeAdvancedHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.NativeAdvancedAdListener
import com.mbridge.msdk.out.SDKInitStatusListener

class NativeAdWorker_Mintegral(private val adNetworkKey: String):NativeAdWorker() {
    /**
     * Built only when null, so a repeated initWorker reuses the same listener object; destroy sets
     * it back to null.
     */
    private var nativeAdListener: NativeAdvancedAdListener? = null
    private var nativeAdHandler: MBNativeAdvancedHandler? = null
    /**
     * Set only in onLoadSuccessed and cleared in destroy; it is one of the two conditions
     * isPrepared checks.
     */
    private var adInfo: AdfurikunNativeAdInfo? = null

    override fun getAdNetworkKey(): String = adNetworkKey
    override fun getAdNetworkName(): String = "Mintegral"
    override fun isCheckParams(bundle: Bundle): Boolean = AdNetworkSetting.isCheckParams(bundle, AdfurikunAdNetwork.AdNetwork.MINTEGRAL)

    /**
     * Null until initWorker has created the handler and again after destroy.
     */
    override fun getNativeAdView(): View? {
        return nativeAdHandler?.adViewGroup
    }

    /**
     * Fits a box no wider than 1.28 times its height inside the given size. For example, 320x180
     * has ratio 1.78, so height stays 180 and width becomes 180 * 1.28 = 230. A 300x300 input has
     * ratio 1, so width stays 300 and height becomes 300 / 1.28 = 234. A zero height with a
     * positive width gives an infinite ratio and a 0x0 result.
     */
    private fun calculateAdSize(contentViewWidth: Int, contentViewHeight: Int): IntArray {
        val maxAspectRatio = 1.28f
        val width: Int
        val height: Int
        val currentAspectRatio = contentViewWidth.toFloat() / contentViewHeight

        if (currentAspectRatio > maxAspectRatio) {
            height = contentViewHeight
            width = (contentViewWidth / currentAspectRatio * maxAspectRatio).toInt()
        } else {
            width = contentViewWidth
            height = (contentViewHeight / maxAspectRatio * currentAspectRatio).toInt()
        }
        return intArrayOf(width, height)
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")

        // With no current activity this returns without notifyInitFail, and the handler stays
        // null, so preload later does nothing.
        val activity = AdfurikunSdk.currentActivity ?: return

        val appKey = bundle?.getString("app_key") ?: ""
        val appId = bundle?.getString("app_id") ?: ""
        if (appKey.isBlank() || appId.isBlank()) {
            val errMes = "${getLogPrefix()}: init is failed. app_key is empty or app_id is empty"
            LogUtil.debug("adfurikun", errMes)
            notifyInitFail(errMes)
            return
        }

        val placementId = bundle?.getString("placement_id") ?: ""
        val unitId = bundle?.getString("unit_id") ?: ""
        if (placementId.isBlank() || unitId.isBlank()) {
            val errMes = "${getLogPrefix()}: init is failed. placement_id is empty or unit_id is empty"
            LogUtil.debug("adfurikun", errMes)
            notifyInitFail(errMes)
            return
        }

        // The SDK is only initialised when a configuration map comes back. Its result is only
        // logged, and the handler below is created either way.
        val sdk = MBridgeSDKFactory.getMBridgeSDK()
        val configMap = sdk.getMBConfigurationMap(appId, appKey)
        if (configMap != null) {
            AdNetworkSetting.setMintegral(activity, sdk)
            sdk.init(configMap, activity.applicationContext, object : SDKInitStatusListener {
                override fun onInitFail(message: String) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: SDKInitStatusListener.onInitFail message: $message")
                }
                override fun onInitSuccess() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: SDKInitStatusListener.onInitSuccess")
                }
            })
        }

        nativeAdHandler = MBNativeAdvancedHandler(activity, placementId, unitId)
        if (nativeAdListener == null) {
            nativeAdListener = object : NativeAdvancedAdListener {
                override fun closeFullScreen(ids: MBridgeIds?){
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdvancedAdListener.closeFullScreen placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                }
                override fun onClick(ids: MBridgeIds?){
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdvancedAdListener.onClick placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                    notifyClick()
                }
                override fun onClose(ids: MBridgeIds?){
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdvancedAdListener.onClose placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                }
                override fun onLeaveApp(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdvancedAdListener.onLeaveApp placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                }
                override fun onLoadFailed(ids: MBridgeIds?, message: String?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdvancedAdListener.onLoadFailed placementId: ${ids?.placementId}, unitId: ${ids?.unitId}, message: $message")
                    // The failure is both reported through sendLoadFail and passed to the base
                    // class as an AdNetworkError carrying the SDK's message.
                    sendLoadFail(getAdNetworkKey(), errorMessage = message)
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), message = message))
                }
                override fun onLoadSuccessed(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdvancedAdListener.onLoadSuccessed placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                    // If the SDK passes null ids, no success is reported and adInfo stays null, so
                    // isPrepared keeps returning false.
                    ids?.let {
                        AdfurikunNativeAdInfo(this@NativeAdWorker_Mintegral, getAdNetworkKey(), it.placementId).apply {
                            notifyLoadSuccess(this)
                            adInfo = this
                        }
                    }
                }
                override fun onLogImpression(ids: MBridgeIds?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdvancedAdListener.onLogImpression placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                    // The SDK's impression callback is what marks the start of playback for the
                    // base class.
                    notifyMovieStart()
                }
                override fun showFullScreen(ids: MBridgeIds?){
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdvancedAdListener.showFullScreen placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                }
            }
        }
        nativeAdHandler?.setAdListener(nativeAdListener)

        // Sizeの計算(縦横比を維持しつつ収まるサイズを算出)
        val adSize = calculateAdSize(
            Util.convertDpToPx(activity, 320), // 16:9の幅
            Util.convertDpToPx(activity, 180) // 16:9の高さ
        )
        nativeAdHandler?.setNativeViewSize(adSize[0],adSize[1])
        nativeAdHandler?.setCloseButtonState(MBMultiStateEnum.negative)
        nativeAdHandler?.setPlayMuteState(1) // 1でミュート
        nativeAdHandler?.autoLoopPlay(3)

        setMSdkVersion("MAL_16.7.31")
    }

    override fun pause() {
        super.pause()
        nativeAdHandler?.onPause()
    }

    override fun resume() {
        super.resume()
        nativeAdHandler?.onResume()
    }

    override fun isPrepared(): Boolean {
        // Both parts are required: the handler must exist with a view group, and a load must have
        // succeeded since the last destroy.
        val prepared = nativeAdHandler?.adViewGroup != null && adInfo != null
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $prepared")
        return prepared
    }

    override fun isProvideTestMode(): Boolean = false

    override fun play() {
        super.play()

        // ENABLE unmutes with state 2 and DISABLE mutes with state 1. Any other sound status keeps
        // the state set earlier, which initWorker sets to muted.
        if (AdfurikunMovieOptions.getSoundStatus() === AdfurikunSdk.Sound.ENABLE) {
            nativeAdHandler?.setPlayMuteState(2)
        } else if (AdfurikunMovieOptions.getSoundStatus() === AdfurikunSdk.Sound.DISABLE) {
            nativeAdHandler?.setPlayMuteState(1)
        }
        nativeAdHandler?.onResume()
        // Gravity is only changed when the view already has FrameLayout params. Assigning the
        // params back makes the view apply the new gravity.
        val layoutParams = getNativeAdView()?.layoutParams as? FrameLayout.LayoutParams
        layoutParams?.apply {
            gravity = Gravity.CENTER
            getNativeAdView()?.layoutParams = layoutParams
        }
    }

    override fun preload() {
        // Without a handler, super.preload is not called either, so the base class sees no preload
        // at all.
        if (null == nativeAdHandler) return
        super.preload()
        nativeAdHandler?.load()
    }

    /**
     * Releases the SDK handler and drops every reference. After this call getNativeAdView returns
     * null and isPrepared returns false.
     */
    override fun destroy() {
        super.destroy()
        nativeAdHandler?.release()
        nativeAdHandler = null
        nativeAdListener = null
        adInfo = null
    }

    override fun setup(width: Int, height: Int) {
        // The ad view is fitted at a 1.28 ratio inside width x height and centered. changeAdSize does the
        // same.
        val adSize = calculateAdSize(width, height)
        val layoutParams = FrameLayout.LayoutParams(adSize[0], adSize[1]).apply {
            gravity = Gravity.CENTER
        }
        // If the handler or its view group does not exist yet, the computed size is not stored
        // anywhere. A later setup or changeAdSize call is then needed to apply a size.
        nativeAdHandler?.adViewGroup?.layoutParams = layoutParams
    }

    override fun changeAdSize(width: Int, height: Int) {
        val adSize = calculateAdSize(width, height)
        val layoutParams = FrameLayout.LayoutParams(adSize[0], adSize[1]).apply {
            gravity = Gravity.CENTER
        }
        nativeAdHandler?.adViewGroup?.layoutParams = layoutParams
    }
}
