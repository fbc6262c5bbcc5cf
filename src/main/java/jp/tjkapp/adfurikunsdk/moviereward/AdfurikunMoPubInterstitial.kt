/*
 * Adapts Adfurikun interstitials to MoPub's BaseAd. loadAd registers a listener with AdfurikunSdk,
 * passes age, gender and app id settings to AdfurikunInterstitial, stores the app id only when
 * setAdOptions returns true, then starts preparing that id and waits for auto preparing. The
 * listener forwards prepare results and click, close and start events to MoPub only while a
 * non-blank appId is stored; the per-ad events also need the event's app id to match. onInvalidate
 * stops advertising for the stored id and clears it, which makes the listener ignore further
 * events.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

internal class AdfurikunMoPubInterstitial : BaseAd() {

    private val tag: String = AdfurikunMoPubInterstitial::class.java.simpleName
    /**
     * Stored only after setAdOptions returned true; while it is null or blank, listener callbacks
     * are ignored.
     */
    private var appId: String? = null

    override fun onInvalidate() {
        LogUtil.debug("adfurikun", "$tag#onInvalidate called")
        appId?.let {
            // A blank id skips stopAdvertising and stays stored.
            if (it.isNotBlank()) {
                AdfurikunInterstitial.stopAdvertising(mutableListOf(it))
                appId = null
            }
        }
    }

    override fun loadAd() {
        LogUtil.debug("adfurikun", "$tag#loadAd called")
        val appIds: MutableList<String> = mutableListOf(mLocalExtras[AdfurikunMoPubManager.APP_ID] as String)
        // A new listener object is registered on every load.
        AdfurikunSdk.setAdfurikunInterListener(AdfurikunMoPubInterstitialListener())
        val adSettings = AdfurikunMovieOptions.AdSettings().apply {
            // Extras that are missing or of the wrong type become null settings.
            this.age = mLocalExtras[AdfurikunMoPubManager.AGE] as? Int?
            this.gender = mLocalExtras[AdfurikunMoPubManager.GENDER] as? AdfurikunSdk.Gender?
            this.appIds = mutableListOf(appIds[0])
        }
        // A null or false result leaves appId as it was.
        AdfurikunInterstitial.setAdOptions(adSettings)?.let {
            if (it) {
                appId = appIds[0]
            }
        }
        // Preparing and waiting run whatever setAdOptions returned.
        AdfurikunInterstitial.prepareAdIds(appIds)
        AdfurikunInterstitial.waitForRealAutoPreparing(appIds[0])
    }

    inner class AdfurikunMoPubInterstitialListener : AdfurikunInterListener {

        override fun onPrepareSuccess(isPrepareForStartPlaying: Boolean) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onPrepareSuccess")
            // Prepare callbacks carry no app id, so only a stored non-blank appId gates them.
            if (appId?.isNotBlank() == true) {
                mLoadListener?.onAdLoaded()
            }
        }

        override fun onPrepareFailure(error: AdfurikunMovieError?) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onPrepareFailure errorCode=${error?.errorCode}")
            if (appId?.isNotBlank() == true) {
                mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
            }
        }

        override fun onClick(data: InterData) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onClick appId=${data.adfurikunAppId}")
            // Events for any other app id are ignored, e.g. a click on an ad that this adapter did
            // not load.
            if (appId?.isNotBlank() == true && appId == data.adfurikunAppId) {
                mInteractionListener?.onAdClicked()
            }
        }

        override fun onAdClose(data: InterData) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onAdClose appId=${data.adfurikunAppId}")
            if (appId?.isNotBlank() == true && appId == data.adfurikunAppId) {
                mInteractionListener?.onAdDismissed()
            }
        }

        override fun onStartPlaying(data: InterData) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onStartPlaying appId=${data.adfurikunAppId}")
            if (appId?.isNotBlank() == true && appId == data.adfurikunAppId) {
                // One start event is reported to MoPub as both shown and an impression.
                mInteractionListener?.onAdShown()
                mInteractionListener?.onAdImpression()
            }
        }

        override fun onFailedPlaying(data: InterData) {
            // Playback failure, finish and start of showing are only logged.
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onFailedPlaying appId=${data.adfurikunAppId}")
        }

        override fun onFinishedPlaying(data: InterData) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onFinishedPlaying appId=${data.adfurikunAppId}")
        }

        override fun onStartShowing(data: InterData) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onStartShowing appId=${data.adfurikunAppId}")
        }
    }

    companion object
}
