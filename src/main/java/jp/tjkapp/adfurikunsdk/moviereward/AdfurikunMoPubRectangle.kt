/*
 * Adapts an Adfurikun rectangle ad to MoPub's BaseAd. load creates the rectangle view and ad,
 * attaches a load listener and a video listener, sets the app ID from the ad data's extras, and
 * starts loading. Load results go to mLoadListener, and playback start and clicks go to
 * mInteractionListener as an impression and a click. onInvalidate removes the rectangle and drops
 * the reference. No lifecycle listener and no separate SDK setup step are provided.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.app.Service
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.mopub.common.LifecycleListener
import com.mopub.mobileads.AdData
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

/**
 * This is the class that implements a custom rectangle MoPub ad.
 */
class AdfurikunMoPubRectangle: BaseAd() {
    private val className = AdfurikunMoPubRectangle::class.java.simpleName
    private var rectangle: AdfurikunRectangle? = null

    override fun getLifecycleListener(): LifecycleListener? {
        return null
    }

    /**
     * The network id is just the simple class name.
     */
    override fun getAdNetworkId(): String {
        return className
    }

    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData): Boolean {
        // Returns false without doing anything, so no separate initialization runs before load.
        return false
    }

    override fun load(context: Context, adData: AdData) {
        LogUtil.debug("adfurikun", "$className: AdfurikunRectangle load")
        val adContext =  when(context) {
            is FragmentActivity, is Activity, is Service -> context.applicationContext
            else -> context
        }

        val rectangleView = AdfurikunRectangleView(adContext)
        // Both listeners are attached and the app ID is set inside apply, and the field is
        // assigned before load() runs, so callbacks that read rectangle find it set.
        rectangle = AdfurikunRectangle(adContext, rectangleView, 0).apply {
            setAdfurikunRectangleLoadListener(RectangleLoadListener())
            setAdfurikunRectangleVideoListener(RectangleVideoListener())
            setAppID(adData.extras)
        }
        // A false return from load() fails at once with NETWORK_NO_FILL, while failures reported
        // later through callbacks use NO_FILL.
        if (rectangle != null && rectangle!!.load()) {
            LogUtil.debug("adfurikun", "$className: rectangle load start")
        } else {
            LogUtil.debug("adfurikun", "$className: rectangle load failed")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL)
        }
    }

    /**
     * After this, any late callback finds rectangle null, so its play and view checks do nothing.
     */
    override fun onInvalidate() {
        rectangle?.remove()
        rectangle = null
    }

    private inner class RectangleLoadListener: AdfurikunRectangleLoadListener {
        /**
         * Success needs both non-null info and a rectangle view; playback starts before onAdLoaded
         * is sent, and any other outcome is reported as NO_FILL.
         */
        override fun onRectangleLoadFinish(rectangleAdInfo: AdfurikunRectangleAdInfo?, appId: String?) {
            LogUtil.debug("adfurikun", "$className: AdfurikunRectangleLoadListener.onRectangleLoadFinish appId=$appId")

            if (rectangleAdInfo != null) {
                rectangle?.play()
                if (rectangle?.rectangleView != null) {
                    mLoadListener?.onAdLoaded()
                } else {
                    mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL);
                }
            } else {
                mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
            }
        }

        /**
         * Every load error maps to NO_FILL, and its code is only logged.
         */
        override fun onRectangleLoadError(error: AdfurikunMovieError?, appId: String?) {
            LogUtil.debug("adfurikun", "$className: AdfurikunRectangleLoadListener.onRectangleLoadError appId=$appId, errorCode=${error?.getErrorCode()}")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
        }
    }

    private inner class RectangleVideoListener: AdfurikunRectangleVideoListener {
        override fun onRectangleViewPlayStart(appId: String?) {
            LogUtil.debug("adfurikun", "$className: AdfurikunRectangleVideoListener.onRectangleViewPlayStart appId=$appId")
            // The start of playback is what counts as an impression for MoPub.
            mInteractionListener?.onAdImpression()
        }

        override fun onRectangleViewPlayFinish(appId: String?, isApp: Boolean) {
            // Finish and failure of playback are only logged and are not passed on to MoPub.
            LogUtil.debug("adfurikun", "$className: AdfurikunRectangleVideoListener.onRectangleViewPlayFinish appId=$appId")
        }

        override fun onRectangleViewPlayFail(appId: String?, error: AdfurikunMovieError?) {
            LogUtil.debug("adfurikun", "$className: AdfurikunRectangleVideoListener.onRectangleViewPlayFail appId=$appId, errorCode=${error?.getErrorCode()}")
        }

        override fun onRectangleViewClicked(appId: String?) {
            LogUtil.debug("adfurikun", "$className: AdfurikunRectangleVideoListener.onRectangleViewClicked appId=$appId")
            mInteractionListener?.onAdClicked()
        }
    }

    companion object
}
