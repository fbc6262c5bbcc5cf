/*
 * Receives IronSource demand-only interstitial callbacks and forwards them to the owning
 * AdNetworkWorker_IronSource. Each callback first compares the reported instance id with the
 * worker's instanceId. It ignores the event when they differ or when the worker's id is null or
 * blank, so events for other instances never reach this worker. Ready maps to prepare success and
 * opened to start of playback. Close maps to finish, close and after-playing, in that order. Load
 * and show errors go to the worker's failure notifications.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.logger.IronSourceError

class IronSourceInterstitialListener(private val worker: AdNetworkWorker_IronSource) : ISDemandOnlyInterstitialListener {

    override fun onInterstitialAdClicked(instanceId: String?) {
        val workerInstanceId = worker.instanceId
        // Clicks are only logged; no worker notification follows.
        if (!workerInstanceId.isNullOrBlank() && (workerInstanceId == instanceId)) {
            LogUtil.debug("adfurikun",
                "${worker.logTag()}: ISDemandOnlyInterstitialListener.onInterstitialAdClicked instanceId: $instanceId")
        }
    }

    override fun onInterstitialAdClosed(instanceId: String?) {
        val workerInstanceId = worker.instanceId
        if (!workerInstanceId.isNullOrBlank() && (workerInstanceId == instanceId)) {
            LogUtil.debug("adfurikun", "${worker.logTag()}: ISDemandOnlyInterstitialListener.onInterstitialAdClosed instanceId: $instanceId")
            // An interstitial has no reward callback, so finishing is reported here on close,
            // before the close notice and the post-playback step.
            worker.notifyFinishPlaying()
            worker.notifyAdClose()
            worker.afterPlaying()
        }
    }

    override fun onInterstitialAdLoadFailed(instanceId: String?, err: IronSourceError?) {
        val workerInstanceId = worker.instanceId
        if (!workerInstanceId.isNullOrBlank() && (workerInstanceId == instanceId)) {
            LogUtil.debug("adfurikun",
                "${worker.logTag()}: ISDemandOnlyInterstitialListener.onInterstitialAdLoadFailed instanceId: $instanceId, errorCode: ${err?.errorCode}, errorMessage: ${err?.errorMessage}")
            // A null error becomes code 0 and an empty message, both in the tracked error and in
            // the AdNetworkError handed to notifyLoadFail.
            worker.trackLoadError(err?.errorCode ?: 0, worker.getAdNetworkKey(), err?.errorMessage ?: "", true)
            worker.notifyLoadFail(AdNetworkError(worker.getAdNetworkKey(), err?.errorCode ?: 0, err?.errorMessage ?: ""))
        }
    }

    override fun onInterstitialAdOpened(instanceId: String?) {
        val workerInstanceId = worker.instanceId
        if (!workerInstanceId.isNullOrBlank() && (workerInstanceId == instanceId)) {
            LogUtil.debug("adfurikun",
                "${worker.logTag()}: ISDemandOnlyInterstitialListener.onInterstitialAdOpened instanceId: $instanceId")
            worker.notifyStartPlaying()
        }
    }

    override fun onInterstitialAdReady(instanceId: String?) {
        val workerInstanceId = worker.instanceId
        if (!workerInstanceId.isNullOrBlank() && (workerInstanceId == instanceId)) {
            LogUtil.debug("adfurikun",
                "${worker.logTag()}: ISDemandOnlyInterstitialListener.onInterstitialAdReady instanceId: $instanceId")
            worker.notifyPrepareSuccess()
        }
    }

    override fun onInterstitialAdShowFailed(instanceId: String?, err: IronSourceError?) {
        val workerInstanceId = worker.instanceId
        if (!workerInstanceId.isNullOrBlank() && (workerInstanceId == instanceId)) {
            LogUtil.debug("adfurikun",
                "${worker.logTag()}: ISDemandOnlyInterstitialListener.onInterstitialAdShowFailed instanceId: $instanceId, errorCode: ${err?.errorCode}, errorMessage: ${err?.errorMessage}")
            // Uses the same null defaults as a load failure, but show failures go only to
            // notifyFailedPlaying and are not tracked.
            worker.notifyFailedPlaying(err?.errorCode ?: 0, err?.errorMessage ?: "")
        }
    }
}
