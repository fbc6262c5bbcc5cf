/*
 * Receives IronSource demand-only rewarded-video callbacks and forwards them to the owning
 * AdNetworkWorker_IronSource. As in the interstitial listener, every callback acts only when the
 * reported instance id equals the worker's non-blank instanceId. Opening reports the start of
 * playback, and the reward callback reports finished playback. Closing reports the close and then
 * runs the post-playback step. Load and show failures go to the worker's failure paths, with a
 * null error turned into code 0 and an empty message.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError

class IronSourceRewardListener(private val worker: AdNetworkWorker_IronSource) : ISDemandOnlyRewardedVideoListener {

    override fun onRewardedVideoAdClicked(instanceId: String?) {
        val workerInstanceId = worker.instanceId
        if (!workerInstanceId.isNullOrBlank() && (workerInstanceId == instanceId)) {
            LogUtil.debug("adfurikun",
                "${worker.logTag()}: ISDemandOnlyRewardedVideoListener.onRewardedVideoAdClicked instanceId: $instanceId")
        }
    }

    override fun onRewardedVideoAdClosed(instanceId: String?) {
        val workerInstanceId = worker.instanceId
        if (!workerInstanceId.isNullOrBlank() && (workerInstanceId == instanceId)) {
            LogUtil.debug("adfurikun", "${worker.logTag()}: ISDemandOnlyRewardedVideoListener.onRewardedVideoAdClosed instanceId: $instanceId")
            // Finishing is not reported here; for rewarded video it comes only from
            // onRewardedVideoAdRewarded, so a video closed without a reward never reaches
            // notifyFinishPlaying.
            worker.notifyAdClose()
            worker.afterPlaying()
        }
    }

    override fun onRewardedVideoAdLoadFailed(instanceId: String?, err: IronSourceError?) {
        val workerInstanceId = worker.instanceId
        if (!workerInstanceId.isNullOrBlank() && (workerInstanceId == instanceId)) {
            LogUtil.debug("adfurikun",
                "${worker.logTag()}: ISDemandOnlyRewardedVideoListener.onRewardedVideoAdLoadFailed instanceId: $instanceId, errorCode: ${err?.errorCode}, errorMessage: ${err?.errorMessage}")
            // Load failures are both tracked and passed to notifyLoadFail, so the worker sees the
            // same code and message that were recorded.
            worker.trackLoadError(err?.errorCode ?: 0, worker.getAdNetworkKey(), err?.errorMessage ?: "", true)
            worker.notifyLoadFail(AdNetworkError(worker.getAdNetworkKey(), err?.errorCode ?: 0, err?.errorMessage ?: ""))
        }
    }

    override fun onRewardedVideoAdLoadSuccess(instanceId: String?) {
        val workerInstanceId = worker.instanceId
        // Load success is only logged; readiness is read by the worker through isPrepared instead
        // of being pushed from here.
        if (!workerInstanceId.isNullOrBlank() && (workerInstanceId == instanceId)) {
            LogUtil.debug("adfurikun",
                "${worker.logTag()}: ISDemandOnlyRewardedVideoListener.onRewardedVideoAdLoadSuccess instanceId: $instanceId")
        }
    }

    override fun onRewardedVideoAdOpened(instanceId: String?) {
        val workerInstanceId = worker.instanceId
        if (!workerInstanceId.isNullOrBlank() && (workerInstanceId == instanceId)) {
            LogUtil.debug("adfurikun",
                "${worker.logTag()}: ISDemandOnlyRewardedVideoListener.onRewardedVideoAdOpened instanceId: $instanceId")
            worker.notifyStartPlaying()
        }
    }

    override fun onRewardedVideoAdRewarded(instanceId: String?) {
        val workerInstanceId = worker.instanceId
        if (!workerInstanceId.isNullOrBlank() && (workerInstanceId == instanceId)) {
            LogUtil.debug("adfurikun",
                "${worker.logTag()}: ISDemandOnlyRewardedVideoListener.onRewardedVideoAdRewarded instanceId: $instanceId")
            // The only call that marks a rewarded video as played to the end.
            worker.notifyFinishPlaying()
        }
    }

    override fun onRewardedVideoAdShowFailed(instanceId: String?, err: IronSourceError?) {
        val workerInstanceId = worker.instanceId
        if (!workerInstanceId.isNullOrBlank() && (workerInstanceId == instanceId)) {
            LogUtil.debug("adfurikun",
                "${worker.logTag()}: ISDemandOnlyRewardedVideoListener.onRewardedVideoAdShowFailed instanceId: $instanceId, errorCode: ${err?.errorCode}, errorMessage: ${err?.errorMessage}")
            // Show failures go only to notifyFailedPlaying and are not tracked like load failures.
            worker.notifyFailedPlaying(err?.errorCode ?: 0, err?.errorMessage ?: "")
        }
    }

}
