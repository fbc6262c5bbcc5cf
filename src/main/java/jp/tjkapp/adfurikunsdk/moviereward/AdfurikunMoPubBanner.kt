/*
 * Adapts an Adfurikun banner to MoPub's BaseAd. loadAd reads the app id, age and gender from
 * mLocalExtras, creates an AdfurikunBanner with a load listener and a video listener, and applies
 * the request settings. The load listener starts playback and reports loaded or NO_FILL to
 * mLoadListener, while the video listener reports play start as an impression and clicks as clicks
 * to mInteractionListener. onInvalidate detaches the listener, stops and destroys the banner and
 * drops it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubBanner : BaseAd() {

    private val tag: String = AdfurikunMoPubBanner::class.java.simpleName
    private var banner: AdfurikunBanner? = null

    override fun loadAd() {
        LogUtil.debug("adfurikun", "$tag#loadAd called")
        val banner = AdfurikunBanner(context)
        // The banner is bound to the single app id taken from the extras.
        banner.setAdSpotDelegate(mutableListOf(mLocalExtras[AdfurikunMoPubManager.APP_ID] as String), AdfurikunMoPubBannerLoadListener())
        // Impressions and clicks reach MoPub through the video listener.
        banner.setBannerVideoListener(AdfurikunMoPubBannerVideoListener())
        val builder = AdfurikunBannerRequestBuilder.BannerRequestBuilder()
        val age: Int? = mLocalExtras[AdfurikunMoPubManager.AGE] as? Int
        // Age is sent only when it is an Int above 0; a missing value, 0 or -3 is skipped.
        if (!(null == age || 0 >= age)) {
            builder.setAge(age)
        }
        // A missing extra or one that is not a Gender yields null and is skipped.
        val gender: AdfurikunSdk.Gender? = mLocalExtras[AdfurikunMoPubManager.GENDER] as? AdfurikunSdk.Gender
        if (null != gender) {
            builder.setGender(gender)
        }
        banner.setAdSettings(builder.build())
        this.banner = banner
    }

    override fun onInvalidate() {
        LogUtil.debug("adfurikun", "$tag#onInvalidate called")
        this.banner?.let {
            // The listener is cleared before stop and destroy, and the reference is dropped even
            // when no banner existed.
            it.setBannerVideoListener(null)
            it.stop()
            it.destroy()
        }
        this.banner = null
    }

    inner class AdfurikunMoPubBannerLoadListener : AdfurikunBannerLoadListener {

        override fun onBannerLoadFinish(info: AdfurikunBannerAdInfo?, appId: String?) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunBannerLoadListener.onBannerLoadFinish appId=$appId")
            // On a load result the banner is played; success is reported only if a banner view
            // then exists, otherwise MoPub gets NO_FILL.
            if (null != info) {
                banner?.play()
                if (null != banner?.getBannerView()) {
                    mLoadListener?.onAdLoaded() ?: mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                } else {
                    mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                }
            } else {
                mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
            }
        }

        override fun onBannerLoadError(error: AdfurikunMovieError?, appId: String?) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunBannerLoadListener.onBannerLoadError appId=$appId, errorCode=${error?.errorCode}")
            // Every Adfurikun load error maps to NO_FILL, whatever its code.
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
        }
    }

    inner class AdfurikunMoPubBannerVideoListener : AdfurikunBannerVideoListener {

        override fun onBannerViewPlayStart(appId: String?) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunBannerVideoListener.onBannerViewPlayStart appId=$appId")
            mInteractionListener?.onAdImpression()
        }

        /**
         * Finish and failure are only logged; MoPub is told nothing.
         */
        override fun onBannerViewPlayFinish(appId: String?, isCompleted: Boolean) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunBannerVideoListener.onBannerViewPlayFinish appId=$appId")
        }

        override fun onBannerViewPlayFail(appId: String?, error: AdfurikunMovieError?) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunBannerVideoListener.onBannerViewPlayFail appId=$appId, errorCode=${error?.errorCode}")
        }

        override fun onBannerViewClicked(appId: String?) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunBannerVideoListener.onBannerViewClicked appId=$appId")
            mInteractionListener?.onAdClicked()
        }
    }

    companion object
}
