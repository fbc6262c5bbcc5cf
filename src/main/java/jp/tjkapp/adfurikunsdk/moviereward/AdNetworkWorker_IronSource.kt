/*
 * Adapts the IronSource demand-only SDK to the AdNetworkWorker contract for one instance, serving
 * interstitial or rewarded video as isInterstitial() decides. initWorker reads app_key and
 * instance_id from mOptions and starts the SDK. preload and play then register a lazily created
 * listener for the active format and call the SDK's load or show with instanceId. The listeners
 * report back through this worker, acting only on callbacks whose instance id matches instanceId.
 * While an ad plays, the activity hooks pause IronSource when another activity is created and
 * resume it when that same activity is destroyed.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.utils.IronSourceUtils

class AdNetworkWorker_IronSource(private val adNetworkKey: String) : AdNetworkWorker() {

    /**
     * Created on the first preload or play and reused afterwards, so the SDK is always handed the
     * same reward listener for this worker.
     */
    var rewardListener: IronSourceRewardListener? = null
    var interstitialListener: IronSourceInterstitialListener? = null
    /**
     * Class name of the activity that triggered the pause; null or blank means this worker has not
     * paused IronSource.
     */
    var pausedActivityName: String? = null
    /**
     * Stays null until initWorker finds an app_key; every SDK load, show and readiness call, and
     * every listener match, uses it.
     */
    var instanceId: String? = null

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logTag()}: init")

        val activity = AdfurikunSdk.currentActivity ?: return
        // A missing app_key skips SDK setup and reports the init failure instead; a missing
        // instance_id alone does not fail here.
        mOptions?.getString("app_key")?.let {
            instanceId = mOptions?.getString("instance_id")
            // All three ad units are initialised together, even though this worker only loads and
            // shows interstitial or rewarded video.
            IronSource.initISDemandOnly(
                activity.applicationContext, it,
                IronSource.AD_UNIT.REWARDED_VIDEO,
                IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.BANNER)
            AdNetworkSetting.setIronSource()
            mSdkVersion = IronSourceUtils.getSDKVersion()
            LogUtil.debug("adfurikun", "${logTag()}: init success")
        } ?: run {
            val message = "${logTag()}: init is failed. app_key is empty"
            LogUtil.debug_e("adfurikun", message)
            notifyInitFailed(message)
        }
    }

    override fun getAdNetworkName(): String {
        return "IronSource"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun isCheckParams(bundle: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(bundle, AdfurikunAdNetwork.AdNetwork.IRONSOURCE)
    }

    override fun isPrepared(): Boolean {
        val prepared: Boolean
        if (isInterstitial()) {
            prepared = IronSource.isISDemandOnlyInterstitialReady(instanceId)
        } else {
            prepared = IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)
        }
        LogUtil.debug("adfurikun", "${logTag()}: try isPrepared: $prepared")
        return prepared
    }

    override fun notifyActivityCreated(activity: Activity?) {
        super.notifyActivityCreated(activity)
        activity ?: return

        // 再生中に生成された Activity を記録して IronSource を一時停止する
        if (mIsPlaying) {
            // Only the first activity created during playback is recorded, so later ones neither
            // overwrite the name nor pause the SDK again.
            if (pausedActivityName.isNullOrBlank()) {
                pausedActivityName = activity.javaClass.name
                IronSource.onPause(activity)
            }
        }
    }

    override fun notifyActivityDestroyed(activity: Activity?) {
        super.notifyActivityDestroyed(activity)
        val activityName = activity?.javaClass?.name ?: ""
        // 記録した Activity が破棄されたら IronSource を再開する
        if (!pausedActivityName.isNullOrBlank() && pausedActivityName == activityName) {
            IronSource.onResume(activity)
            pausedActivityName = null
        }
    }

    override fun play() {
        super.play()
        mIsPlaying = true
        // Clears any leftover pause record so a new playback starts with no pending resume.
        pausedActivityName = null
        if (isInterstitial()) {
            if (interstitialListener == null) {
                interstitialListener = IronSourceInterstitialListener(this)
            }
            // Registered again before each show so this show's callbacks reach this worker's
            // listener.
            IronSource.setISDemandOnlyInterstitialListener(interstitialListener)
            IronSource.showISDemandOnlyInterstitial(instanceId)
        } else {
            if (rewardListener == null) {
                rewardListener = IronSourceRewardListener(this)
            }
            IronSource.setISDemandOnlyRewardedVideoListener(rewardListener)
            IronSource.showISDemandOnlyRewardedVideo(instanceId)
        }
    }

    override fun preload() {
        // preloadが既にロード中の場合は何もせず抜ける
        if (mIsLoading) {
            LogUtil.debug("adfurikun", "${logTag()}: preload - already loading... skip")
            return
        }

        // Without a current activity nothing is loaded and no failure is reported.
        val activity = AdfurikunSdk.currentActivity ?: return

        super.preload()
        if (isInterstitial()) {
            if (interstitialListener == null) {
                interstitialListener = IronSourceInterstitialListener(this)
            }
            IronSource.setISDemandOnlyInterstitialListener(interstitialListener)
            IronSource.loadISDemandOnlyInterstitial(activity, instanceId)
        } else {
            if (rewardListener == null) {
                rewardListener = IronSourceRewardListener(this)
            }
            IronSource.setISDemandOnlyRewardedVideoListener(rewardListener)
            IronSource.loadISDemandOnlyRewardedVideo(activity, instanceId)
        }
    }
}
