/*
 * AdMob implementation of the app-open worker. initWorker reads ad_unit_id from extras, preload
 * calls AppOpenAd.load and keeps the loaded ad, and play shows it on the current activity.
 * isPrepared is true only while a loaded ad is held. That ad is cleared on load failure, show
 * failure, dismiss and destroy, so a new preload is needed after each showing. The load and show
 * callbacks are created once, reused, and drive the base class notify methods.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenAdWorker_AdMob(private val networkKey: String) : AppOpenAdWorker() {

    private var unitId: String? = null

    override val isProvideTestMode: Boolean
        get() = false

    override fun isCheckParams(bundle: Bundle?): Boolean =
        AdNetworkSetting.isCheckParams(bundle, AdfurikunAdNetwork.AdNetwork.ADMOB)

    override fun getAdNetworkKey(): String {
        return networkKey
    }

    override fun getAdNetworkName(): String {
        return "AdMob"
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", logPrefix() + ": init")

        // A missing key leaves unitId null. That is only reported here, and preload then requests
        // with an empty id.
        unitId = extras?.getString("ad_unit_id")

        AdNetworkSetting.setAdMob()

        if (unitId.isNullOrBlank()) {
            val msg = logPrefix() + ": init is failed. ad_unit_id is empty"
            LogUtil.debug("adfurikun", msg)
            AdfurikunEventTracker.sendSevereError(null, msg, mGetInfo)
        }
    }

    private var appOpenAd: AppOpenAd? = null

    override val isPrepared: Boolean
        get() {
            val prepared = appOpenAd != null
            LogUtil.debug("adfurikun", logPrefix() + ": try isPrepared: $prepared")
            return prepared
        }

    private var loadListener: AppOpenAd.AppOpenAdLoadCallback? = null
    private var playListener: FullScreenContentCallback? = null

    /**
     * A request already in flight is skipped. With no app context the method returns quietly, so
     * super.preload never runs and no lookup event is sent.
     */
    override fun preload() {
        if (mIsLoading) {
            // すでにロードが実行されている時は実行しない
            LogUtil.debug("adfurikun", logPrefix() + ": preload - already loading... skip")
            return
        }

        val context = AdfurikunSdk.appContext ?: return
        if (loadListener == null) {
            loadListener = object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    LogUtil.debug("adfurikun", logPrefix() + ": AppOpenAdLoadCallback.onAdLoaded")
                    appOpenAd = ad
                    notifyLoadSuccess()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    LogUtil.debug("adfurikun", logPrefix() + ": AppOpenAdLoadCallback.onAdFailedToLoad code: ${error.code}")
                    notifyLoadError(error.code, error.message)
                    appOpenAd = null
                }
            }
        }
        loadListener?.apply {
            // super.preload runs inside apply, so the lookup id and load start time are set just
            // before the request goes out.
            super.preload()
            var request: AdRequest = AdRequest.Builder().build()
            AppOpenAd.load(context, unitId ?: "", request, 1, this)
        }
    }

    override fun play() {
        super.play()

        // Returns without any listener notification when nothing is loaded or no activity is
        // current.
        val ad = appOpenAd ?: return
        val activity = AdfurikunSdk.currentActivity ?: return

        mIsPlaying = true
        // Reset so a failure from a previous showing does not suppress notifyPlayComplete when
        // this one is dismissed.
        mIsFailedPlaying = false
        if (playListener == null) {
            playListener = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    // Called when a click is recorded for an ad.
                    LogUtil.debug("adfurikun", logPrefix() + ": FullScreenContentCallback.onAdClicked")
                }

                override fun onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    LogUtil.debug("adfurikun", logPrefix() + ": FullScreenContentCallback.onAdDismissedFullScreenContent")

                    // Cleared first so isPrepared turns false before the listeners hear about the
                    // close.
                    appOpenAd = null

                    // A showing that failed gets a close notification but no completion.
                    if (!mIsFailedPlaying) {
                        notifyPlayComplete()
                    }
                    notifyAdClose()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when ad fails to show.
                    LogUtil.debug("adfurikun", logPrefix() + ": FullScreenContentCallback.onAdFailedToShowFullScreenContent code: ${adError.code}")
                    appOpenAd = null
                    notifyPlayFail(adError.code, adError.message)
                }

                override fun onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    LogUtil.debug("adfurikun", logPrefix() + ": FullScreenContentCallback.onAdImpression")
                    // Playback start is reported on the network's impression, not on show, so the
                    // impression event and onStartPlaying follow the recorded impression.
                    notifyPlaySuccess()
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    LogUtil.debug("adfurikun", logPrefix() + ": FullScreenContentCallback.onAdShowedFullScreenContent")
                }
            }
        }
        // The callback is attached before show so no event from this showing is missed.
        ad.fullScreenContentCallback = playListener
        ad.show(activity)
    }

    override fun destroy() {
        super.destroy()

        // With the callbacks dropped, a later preload or play on this worker builds new ones.
        appOpenAd = null
        loadListener = null
        playListener = null
    }
}
