/*
 * Adapts the Adfurikun movie reward to MoPub's BaseAd so that MoPub can load and show it. load
 * reads the app id from the ad data, stores it, and builds an AdfurikunMovieReward for the given
 * activity that reports to one lazily built listener. show plays that reward, and onInvalidate
 * detaches the listener and drops the reward. The listener turns prepare results into MoPub load
 * callbacks and playback events into interaction callbacks, so show has no effect until load has
 * run.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import com.mopub.common.LifecycleListener
import com.mopub.common.MoPubReward
import com.mopub.mobileads.AdData
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubReward : BaseAd() {
    /**
     * Set only by a successful load; the listener compares playback events against it.
     */
    private var mAppId : String ?= null
    private var movieReward: AdfurikunMovieReward? = null

    private val tag = AdfurikunMoPubReward::class.java.simpleName

    companion object

    /**
     * No lifecycle hooks are forwarded to this adapter.
     */
    override fun getLifecycleListener(): LifecycleListener? {
        return null
    }

    override fun getAdNetworkId(): String {
        return mAppId ?: ""
    }

    /**
     * Returns false and does no SDK setup here; all setup happens in load.
     */
    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData): Boolean {
        return false
    }

    /**
     * The app id comes from the ad data's extras. Without it, or without an activity to play in,
     * the load is reported as no fill at once.
     */
    override fun load(context: Context, adData: AdData) {
        val appId = adData.extras[AdfurikunMoPubManager.APP_ID]
        // A non-activity context casts to null and fails the load as no fill.
        val activity = context as? Activity
        if (appId.isNullOrBlank() || activity == null) {
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
            return
        }
        // Stored before the reward is built, so the listener's checks already see this id.
        mAppId = appId
        movieReward = AdfurikunMovieReward(appId, activity).apply {
            setAdfurikunMovieRewardListener(adfurikunMovieRewardListener)
            load()
        }
    }

    override fun show() {
        movieReward?.play()
    }

    override fun onInvalidate() {
        // After this, show does nothing until load builds a new reward.
        movieReward?.removeAdfurikunMovieRewardListener()
        movieReward = null
    }

    /**
     * Built on first use in load and then reused for every reward this adapter creates.
     */
    private val adfurikunMovieRewardListener by lazy {
        object : AdfurikunMovieRewardListener {
            override fun onPrepareFailure(adfurikunMovieError: AdfurikunMovieError?) {
                LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onPrepareFailure errorCode=${adfurikunMovieError?.errorCode}")
                // Prepare callbacks carry no app id, so they only check that a load has set one.
                if (!mAppId.isNullOrBlank()) {
                    mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                }
            }

            override fun onPrepareSuccess(prepared: Boolean) {
                LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onPrepareSuccess")
                if (!mAppId.isNullOrBlank()) {
                    mLoadListener?.onAdLoaded()
                }
            }

            override fun onAdClose(data: MovieRewardData) {
                LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onAdClose appId=${data.adfurikunAppId}")
                // Playback events count only when their app id equals the one this adapter loaded;
                // events for any other id are ignored.
                if (!mAppId.isNullOrBlank() && mAppId.equals(data.adfurikunAppId)) {
                    mInteractionListener?.onAdDismissed()
                }
            }

            override fun onFailedPlaying(data: MovieRewardData) {
                LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onFailedPlaying appId=${data.adfurikunAppId}")
                if (!mAppId.isNullOrBlank() && mAppId.equals(data.adfurikunAppId)) {
                    mInteractionListener?.onAdFailed(MoPubErrorCode.VIDEO_PLAYBACK_ERROR)
                }
            }

            override fun onFinishedPlaying(data: MovieRewardData) {
                LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onFinishedPlaying appId=${data.adfurikunAppId}")
                if (!mAppId.isNullOrBlank() && mAppId.equals(data.adfurikunAppId)) {
                    // The reward is reported as a success with an empty label and an amount of
                    // zero.
                    mInteractionListener?.onAdComplete(MoPubReward.success("", 0))
                }
            }

            override fun onStartPlaying(data: MovieRewardData) {
                LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onStartPlaying appId=${data.adfurikunAppId}")
                if (!mAppId.isNullOrBlank() && mAppId.equals(data.adfurikunAppId)) {
                    // Both the impression and the shown callback fire when playback starts,
                    // impression first.
                    mInteractionListener?.onAdImpression()
                    mInteractionListener?.onAdShown()
                }
            }
        }
    }
}
