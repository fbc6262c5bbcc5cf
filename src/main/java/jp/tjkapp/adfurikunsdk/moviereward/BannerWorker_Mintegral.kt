/*
 * Adapts the Mintegral banner SDK to the BannerWorker lifecycle. initWorker reads the app and
 * placement keys from params, starts the Mintegral SDK when a configuration map is returned, and
 * builds one MBBannerView sized for a rectangle or a banner. That view gets a listener that turns
 * load, failure and click callbacks into notify calls. preload then asks the view to load, and
 * isPrepared waits until a successful load has stored nativeAdInfo. play starts viewability
 * checking on the stored view, and destroy releases the view and clears all three fields.
 * initWorker must run before preload, because preload skips while bannerView is null.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener

/**
 *   adfurikun_sdk Mintegral
 * */
open class BannerWorker_Mintegral(private val adNetworkKey: String):
    BannerWorker(){
    /**
     * Created once by initWorker and kept across loads; preload, play and getNativeAdView all read
     * it, and destroy releases it and sets it to null.
     */
    var bannerView: MBBannerView? = null
    /**
     * Set only by onLoadSuccessed, so isPrepared stays false until at least one load has succeeded
     * with non-null ids; destroy clears it.
     */
    var nativeAdInfo: AdfurikunNativeAdInfo? = null
    /**
     * Built the first time initWorker runs and reused on later calls while it is non-null; destroy
     * resets it, so the next view gets a fresh listener.
     */
    var bannerListener: BannerAdListener? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")

        //Contextの取得：
        AdfurikunSdk.appContext?.let {context ->
            val appKey = params?.getString("app_key") ?: ""
            val appId = params?.getString("app_id") ?: ""
            if (appKey.isBlank() || appId.isBlank()) {
                LogUtil.debug("adfurikun", "${logPrefix()}: init is failed. app_key is empty or app_id is empty")
                notifyInitFail("${logPrefix()}: init is failed. app_key is empty or app_id is empty")
                return
            }
            val placementId = params?.getString("placement_id") ?: ""
            val unitId = params?.getString("unit_id") ?: ""
            if (placementId.isBlank() || unitId.isBlank()) {
                LogUtil.debug("adfurikun", "${logPrefix()}: init is failed. placement_id is empty or unit_id is empty")
                notifyInitFail("${logPrefix()}: init is failed. placement_id is empty or unit_id is empty")
                return
            }

            // The SDK init call below runs only when getMBConfigurationMap returns a map, and its
            // listener only logs. The banner view is therefore built whether SDK init succeeds,
            // fails or is skipped.
            MBridgeSDKFactory.getMBridgeSDK().let{mBridgeSDK->

                mBridgeSDK.getMBConfigurationMap(appId, appKey)?.let {
                    AdNetworkSetting.setMintegral(context, mBridgeSDK)
                    mBridgeSDK.init(it, context, object : SDKInitStatusListener {
                        override fun onInitFail(message: String?) {
                            LogUtil.debug("adfurikun", "${logPrefix()}: SDKInitStatusListener.onInitFail message: $message")
                        }
                        override fun onInitSuccess() {
                            LogUtil.debug("adfurikun", "${logPrefix()}: SDKInitStatusListener.onInitSuccess")
                        }
                    })
                }
                // Rectangle and banner workers pass different first arguments to BannerSize; the
                // on-screen size of the view comes from the width and height set further down.
                val bannerSize = if (isRectangle()) { BannerSize(2, 0, 0) } else { BannerSize(4, 0, 0) }
                MBBannerView(context).apply {
                    this.init(bannerSize, placementId, unitId)
                    if (bannerListener == null) {
                        bannerListener = object: BannerAdListener {
                            override fun onLoadSuccessed(ids: MBridgeIds?) {
                                LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onLoadSuccessed placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                                // When ids is null no ad info is built, so neither
                                // notifyLoadSuccess nor the nativeAdInfo assignment happens and
                                // isPrepared stays false.
                                ids?.let{loadedIds->
                                    val adInfo = if (isRectangle()) {
                                        AdfurikunRectangleAdInfo(this@BannerWorker_Mintegral, adNetworkKey, loadedIds.placementId)
                                    } else {
                                        AdfurikunBannerAdInfo(this@BannerWorker_Mintegral, adNetworkKey, loadedIds.placementId)
                                    }
                                    notifyLoadSuccess(adInfo)
                                    nativeAdInfo = adInfo
                                }
                            }
                            override fun onLoadFailed(ids: MBridgeIds?, message: String?) {
                                LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onLoadFailed placementId: ${ids?.placementId}, unitId: ${ids?.unitId}, message: $message")
                                // The failure is reported two ways: sendLoadFail gets the network
                                // key and the raw message, then notifyLoadFail gets the same
                                // values wrapped in an AdNetworkError.
                                sendLoadFail(adNetworkKey, errorMessage = message)
                                notifyLoadFail( AdNetworkError(adNetworkKey, errorMessage = message))
                            }
                            override fun onLogImpression(ids: MBridgeIds?) {
                                LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onLogImpression placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                            }
                            override fun onClick(ids: MBridgeIds?) {
                                LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onClick placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                                // Clicks are the only user event forwarded; impressions, leaving
                                // the app, and full-screen and close events are only logged.
                                notifyClick()
                            }
                            override fun onLeaveApp(ids: MBridgeIds?) {
                                LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onLeaveApp placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                            }
                            override fun showFullScreen(ids: MBridgeIds?) {
                                LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.showFullScreen placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                            }
                            override fun closeFullScreen(ids: MBridgeIds?) {
                                LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.closeFullScreen placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                            }
                            override fun onCloseBanner(ids: MBridgeIds?) {
                                LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onCloseBanner placementId: ${ids?.placementId}, unitId: ${ids?.unitId}")
                            }
                        }
                    }
                    // The listener is attached before any load, so the first preload already
                    // reports through it.
                    this.setBannerAdListener(bannerListener)
                    // Sizes are given in dp and passed through Util.convertDpToPx for the layout
                    // params; a banner, for example, uses 320 by 50 dp.
                    val widthDpi : Int
                    val heightDpi : Int
                    if (isRectangle()) { //Rect,300*250
                        widthDpi = 300
                        heightDpi = 250
                    } else { //320*50
                        widthDpi = 320
                        heightDpi = 50
                    }
                    this.layoutParams = ViewGroup.LayoutParams(
                        Util.convertDpToPx(context, widthDpi),
                        Util.convertDpToPx(context, heightDpi)
                    )
                    bannerView = this
                }
                // The version is a fixed string, set whenever the SDK object is reached, whether
                // or not the Mintegral init above ran.
                mSdkVersion = "MAL_16.7.31"
            }
        }
    }

    override fun isProvideTestMode(): Boolean = false

    /**
     * A load already flagged by mIsLoading is skipped, and so is a worker whose initWorker created
     * no view; only after both checks pass does super.preload run, followed by the view's own
     * load.
     */
    override fun preload() {
        if (mIsLoading) {
            LogUtil.debug("adfurikun", "${logPrefix()}: preload - already loading... skip")
            return
        }
        val adView = bannerView ?: kotlin.run {
            LogUtil.debug("adfurikun", "${logPrefix()}: preload - zone_id is null. can not init")
            return
        }
        super.preload()
        adView.load()
    }

    /**
     * Ready only when there is both a view and the ad info from a successful load.
     */
    override fun isPrepared(): Boolean {
        val isPrepared = (bannerView != null && nativeAdInfo != null)
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun isCheckParams(params: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(params, AdfurikunAdNetwork.AdNetwork.MINTEGRAL)
    }

    override fun getNativeAdView(): View? = bannerView

    /**
     * With a view present, the viewability checker is created only once per worker, guarded by
     * viewableCheckStarted; without a view, play reports a playback failure instead.
     */
    override fun play() {
        if (bannerView != null) {
            if (!viewableCheckStarted) {
                viewableCheckStarted = true
                createViewableChecker()
            }
        } else {
            notifyMovieFailed(
                AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    /**
     * super.destroy runs first, then the view is released and all fields are cleared. After that,
     * isPrepared is false and preload skips until initWorker runs again.
     */
    override fun destroy() {
        super.destroy()
        bannerView?.release()
        bannerView = null
        nativeAdInfo = null
        bannerListener = null
    }

    override fun getAdNetworkKey(): String = adNetworkKey

    override fun getAdNetworkName(): String = "Mintegral"
}
