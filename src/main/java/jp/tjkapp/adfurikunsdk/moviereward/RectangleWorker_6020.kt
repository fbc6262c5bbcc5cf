/*
 * Wraps the MoPub banner SDK as a rectangle ad worker. initWorker reads the ad unit id and starts
 * the SDK if needed. preload builds a fresh banner and tracks it in loadingView until the shared
 * listener moves it to rectangleView. isPrepared, getNativeAdView and play all read rectangleView,
 * so that field is what marks an ad as ready. Load, failure and click results reach the base class
 * through notifyLoadSuccess, notifyLoadFail and notifyClick.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

public class RectangleWorker_6020 : RectangleWorker() {
    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

    private var rectangleView: MoPubView? = null
    // The banner of the latest preload until it loads, so destroy or the next preload can release
    // it.
    private var loadingView: MoPubView? = null
    private var bannerListener: MoPubView.BannerAdListener? = null
    private var adUnitId: String? = null

    override fun getAdNetworkName(): String {
        return "MoPub"
    }

    override fun getAdNetworkKey(): String {
        return "6020"    // アドネットの種類
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")
    }

    /**
     * Any exception while reading the bundle is treated as invalid params instead of propagating.
     */
    override fun isCheckParams(adParams: Bundle?): Boolean {
        return try {
            val adUnitId = adParams?.getString(KEY_AD_UNIT_ID)
            adParams != null && isAdNetworkParamsValid(adUnitId)
        } catch (ex: Exception) {
            false
        }
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", tag() + ": init")
        val currentActivity = activity ?: return

        // preload and the listener both compare against this value; if it stays blank, every
        // preload returns without loading.
        adUnitId = adParams?.getString(KEY_AD_UNIT_ID)
        if (!adUnitId.isNullOrBlank()) {
            // The ad unit id doubles as the SDK configuration id. Completion is only logged, so a
            // preload can start before initialization finishes.
            if (MoPub.isSdkInitialized() == false) {
                val configBuilder = SdkConfiguration.Builder(adUnitId ?: "")
                MoPub.initializeSdk(currentActivity, configBuilder.build(),
                    object : SdkInitializationListener {
                        override fun onInitializationFinished() {
                            LogUtil.debug("adfurikun", tag() + ": SdkInitializationListener.onInitializationFinished")
                        }
                    })
            }
            mSdkVersion="5.16.4"
            LogUtil.debug("adfurikun", tag() + ": >>>>>> sdk_version:" + this.mSdkVersion)
        } else {
            LogUtil.debug_e("adfurikun", tag() + ": init is failed. ad_unit_id is empty")
        }
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun getNativeAdView(): View? {
        return rectangleView
    }

    // Rectangleロード/表示必須メソッド
    override fun destroy() {
        // Both the shown banner and any pending one are released. Clearing loadingView makes a
        // late onBannerLoaded fail the identity check below.
        rectangleView?.destroy()
        loadingView?.destroy()
        loadingView = null
        super.destroy()
    }

    override fun isPrepared(): Boolean {
        LogUtil.debug("adfurikun", tag() + ": try isPrepared: " + (rectangleView != null))
        return rectangleView != null
    }

    /**
     * Nothing is shown here. With a loaded banner, the viewable checker is created at most once
     * per worker instance; without one, a play failure is reported.
     */
    override fun play() {
        if (rectangleView != null) {
            if (!isViewableCheckerCreated) {
                isViewableCheckerCreated = true
                createViewableChecker()
            }
        } else {
            notifyMovieFailed(
                AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    override fun preload() {
        if (adUnitId.isNullOrBlank()) {
            return
        }

        val currentActivity = activity ?: return

        // Each preload throws away the previous ready banner and any pending one, so isPrepared
        // returns false until the new banner loads.
        rectangleView?.destroy()
        rectangleView = null
        loadingView?.destroy()

        MoPubView(currentActivity).let { banner ->
            loadingView = banner
            banner.setAdUnitId(adUnitId ?: "")
            banner.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250)

            // The listener is built on the first preload and reused by every later banner. That is
            // why it tells banners apart by ad unit id and by identity with loadingView.
            if (bannerListener == null) {
                bannerListener = object : MoPubView.BannerAdListener {
                    override fun onBannerLoaded(banner: MoPubView) {
                        LogUtil.debug("adfurikun", tag() + ": BannerAdListener.onBannerLoaded adUnitId=" + banner.adUnitId)
                        // Drops a callback whose banner unit id no longer matches the configured
                        // one.
                        if (adUnitId.isNullOrBlank() || adUnitId != banner.adUnitId) {
                            return
                        }
                        // Only the latest preload's banner is taken; a released one is ignored.
                        if (banner !== loadingView) return
                        loadingView = null
                        rectangleView = banner

                        // 成功
                        val adInfo = AdfurikunRectangleAdInfo(this@RectangleWorker_6020, getAdNetworkKey(), banner.adUnitId)
                        notifyLoadSuccess(adInfo)
                    }

                    override fun onBannerFailed(view: MoPubView?, errorCode: MoPubErrorCode?) {
                        LogUtil.debug("adfurikun", tag() + ": BannerAdListener.onBannerFailed adUnitId=" + view?.adUnitId + ", errorCode=" + errorCode?.name)
                        // When the error code is null, the code sent is 0 and the name is null.
                        // Otherwise the enum ordinal serves as the numeric code.
                        reportError(getAdNetworkKey(), errorCode?.ordinal ?: 0, errorCode?.name)
                        notifyLoadFail(
                            AdNetworkError(getAdNetworkKey(), errorCode?.ordinal ?: 0, errorCode?.name))
                    }

                    override fun onBannerClicked(view: MoPubView?) {
                        LogUtil.debug("adfurikun", tag() + ": BannerAdListener.onBannerClicked adUnitId=" + view?.adUnitId)
                        notifyClick()
                    }

                    override fun onBannerExpanded(view: MoPubView?) {
                        LogUtil.debug("adfurikun", tag() + ": BannerAdListener.onBannerExpanded adUnitId=" + view?.adUnitId)
                    }

                    override fun onBannerCollapsed(view: MoPubView?) {
                        LogUtil.debug("adfurikun", tag() + ": BannerAdListener.onBannerCollapsed adUnitId=" + view?.adUnitId)
                    }
                }
            }
            banner.setBannerAdListener(bannerListener)
            // Autorefresh is disabled so that each preload produces exactly one load, instead of
            // the banner replacing itself on a timer.
            banner.setAutorefreshEnabled(false)
            banner.loadAd()
        }
    }
}
