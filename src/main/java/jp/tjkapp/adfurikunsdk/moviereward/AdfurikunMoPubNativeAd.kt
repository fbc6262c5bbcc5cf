/*
 * Adapts an Adfurikun native ad to MoPub's custom native event so that MoPub can request and show
 * it. loadNativeAd builds an AdfurikunNativeView and an AdfurikunNativeAd, wraps them in a
 * MoPubNative and starts the load. The wrapper's init attaches a load listener and a video
 * listener to the Adfurikun ad, and these carry each outcome back to MoPub. A finished load copies
 * the title and text, starts playback and then reports the ad as loaded. Playback start counts as
 * an impression and a view click counts as a click.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.app.Service
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.mopub.nativeads.CustomEventNative
import com.mopub.nativeads.CustomEventNative.CustomEventNativeListener
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.StaticNativeAd

/**
 * This is the class that implements a custom native MoPub ad.
 */
class AdfurikunMoPubNativeAd : CustomEventNative() {
    private val className = AdfurikunMoPubNativeAd::class.java.simpleName

    override fun loadNativeAd(context: Context, customEventNativeAdListener: CustomEventNativeListener, localExtras: Map<String, Any>, serverExtras: Map<String, String>) {
        LogUtil.debug("adfurikun", "$className: loadNativeAd")

        // Activities and Services are swapped for their application context, so the view and the
        // ad hold the application context and not the component.
        val adContext =  when(context) {
            is FragmentActivity, is Activity, is Service -> context.applicationContext
            else -> context
        }

        // Sizes fall back to 300 by 250 when the keys are absent, and a value stored under either
        // key must be an Int, or the cast throws.
        val width:Int = (localExtras[CUSTOM_EVENT_KEY_WIDTH] ?: 300) as Int
        val height:Int = (localExtras[CUSTOM_EVENT_KEY_HEIGHT] ?: 250) as Int
        val nativeView = AdfurikunNativeView(adContext, width, height, true)
        val nativeAd = AdfurikunNativeAd(adContext, nativeView)
        // The load result arrives later through NativeLoadListener, not through this call.
        MoPubNative(nativeAd, customEventNativeAdListener).loadAd()
        LogUtil.debug("adfurikun", "$className: AdfurikunNativeAd load start")
    }

    /**
     * A StaticNativeAd that owns one Adfurikun ad until destroy, exposes its view to the renderer,
     * and forwards the ad's callbacks to MoPub.
     */
    inner class MoPubNative(private var nativeAd: AdfurikunNativeAd?, val mCustomEventNativeAdListener: CustomEventNativeListener)
        : StaticNativeAd() {

        /**
         * Set only by a load that finishes with non-null info, so isVideo is false before then.
         */
        private var nativeAdInfo: AdfurikunNativeAdInfo? = null
        private var loadListener: AdfurikunNativeAdLoadListener? = null
        private var videoListener: AdfurikunNativeAdVideoListener? = null

        init {
            nativeAd?.apply {
                LogUtil.debug("adfurikun", "$className: AdfurikunNativeAd init")
                // Both listeners receive this wrapper twice: once to reach its fields and once as
                // the ad handed to MoPub.
                if (loadListener == null) loadListener = NativeLoadListener(this@MoPubNative, this@MoPubNative)
                setAdfurikunNativeAdLoadListener(loadListener)
                if (videoListener == null) videoListener = NativeVideoListener(this@MoPubNative, this@MoPubNative)
                setAdfurikunNativeAdVideoListener(videoListener)
            }
        }

        /**
         * Clearing the reference turns later loadAd calls into no-ops, and getNativeView then
         * returns null.
         */
        override fun destroy() {
            nativeAd?.remove()
            nativeAd = null
        }

        fun loadAd() {
            nativeAd?.load()
        }

        fun isVideo(): Boolean {
            val adInfo = nativeAdInfo
            return adInfo != null && adInfo.adNetworkKey != null && adInfo.adNetworkKey!!.contains("6")
        }

        fun getNativeView(): View? {
            return nativeAd?.nativeAdView
        }

        /**
         * Left empty because impressions and clicks are reported from the video listener and not
         * from view tracking.
         */
        override fun prepare(view: View) {
        }

        override fun clear(view: View) {
        }

        private inner class NativeLoadListener(
                private val moPubNative: MoPubNative,
                private val owner:AdfurikunMoPubNativeAd.MoPubNative
        ): AdfurikunNativeAdLoadListener {
            /**
             * On non-null info the title and description are stored before MoPub is told, so the
             * renderer finds them filled in; null info is reported as no fill.
             */
            override fun onNativeAdLoadFinish(nativeAdInfo: AdfurikunNativeAdInfo?, appID: String?) {
                LogUtil.debug("adfurikun", "$className: AdfurikunNativeAdLoadListener.onNativeAdLoadFinish appId=$appID")

                if (nativeAdInfo != null) {
                    moPubNative.apply {
                        this.nativeAdInfo = nativeAdInfo
                        setTitle(nativeAdInfo.getTitle())
                        setText(nativeAdInfo.getDescription())
                        // Playback starts before onNativeAdLoaded, so it does not wait for the
                        // renderer to attach the view.
                        nativeAd?.play()

                        mCustomEventNativeAdListener.onNativeAdLoaded(owner)
                    }
                } else {
                    moPubNative.mCustomEventNativeAdListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL)
                }
            }

            /**
             * Every load error maps to NETWORK_NO_FILL, and its code is only logged.
             */
            override fun onNativeAdLoadError(error: AdfurikunMovieError?, appID: String?) {
                LogUtil.debug("adfurikun", "$className: AdfurikunNativeAdLoadListener.onNativeAdLoadError appId=$appID, errorCode~${error?.getErrorCode()}")
                moPubNative.mCustomEventNativeAdListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL)
            }
        }

        private inner class NativeVideoListener(
                private val moPubNative: MoPubNative,
                private val owner:AdfurikunMoPubNativeAd.MoPubNative
        ): AdfurikunNativeAdVideoListener {
            override fun onNativeAdViewPlayStart(appID: String?) {
                LogUtil.debug("adfurikun", "$className: AdfurikunNativeAdVideoListener.onNativeAdViewPlayStart appId=$appID")
                // The start of playback is the point at which MoPub is told of an impression.
                moPubNative.notifyAdImpressed()
            }

            /**
             * Finish and failure of playback are only logged and are not passed on to MoPub.
             */
            override fun onNativeAdViewPlayFinish(appID: String?, isApp:Boolean) {
                LogUtil.debug("adfurikun", "$className: AdfurikunNativeAdVideoListener.onNativeAdViewPlayFinish appId=$appID")
            }

            override fun onNativeAdViewPlayFail(appID: String?, error: AdfurikunMovieError?) {
                LogUtil.debug("adfurikun", "$className: AdfurikunNativeAdVideoListener.onNativeAdViewPlayFail appId=$appID, errorCode=${error?.getErrorCode()}")
            }

            override fun onNativeAdViewClicked(appID: String?) {
                LogUtil.debug("adfurikun", "$className: AdfurikunNativeAdVideoListener.onNativeAdViewClicked appId=$appID")
                moPubNative.notifyAdClicked()
            }
        }
    }

    companion object {
        const val CUSTOM_EVENT_KEY_WIDTH = "custom_event_width"
        const val CUSTOM_EVENT_KEY_HEIGHT = "custom_event_height"
    }
}
