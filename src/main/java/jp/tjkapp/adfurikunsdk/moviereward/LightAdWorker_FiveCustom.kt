/*
 * Adapts Five's native ad to the LightAdWorker lifecycle. initWorker reads app_id and slot_id from
 * params and initializes the Five SDK once. preload calls retryLoad, which re-checks every 3
 * seconds while the SDK is uninitialized or slot_id is blank, until retryTimeout passes. When
 * ready, startLoad runs on the main thread, creates a FiveAdNative, attaches the listeners and
 * loads asynchronously. Results return through FiveCustomLoadListener and
 * FiveCustomViewEventListener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdLoadListener
import com.five_corp.ad.FiveAdNative
import com.five_corp.ad.FiveAdState
import com.five_corp.ad.FiveAdViewEventListener
import java.util.EnumSet

class LightAdWorker_FiveCustom(override val adNetworkKey: String): LightAdWorker() {

    companion object {
        const val VALUE = 0

        /**
         * Without an app context nothing happens and no failure is reported. Each call makes a new
         * FiveAdNative, but listeners are built only once and cached on the worker; destroy clears
         * them.
         */
        fun startLoad(worker: LightAdWorker_FiveCustom) {
            AdfurikunSdk.getAppContext()?.let {
                val fiveNative = FiveAdNative(it, worker.slotId)
                worker.fiveAdNative = fiveNative
                fiveNative.setLoadListener(worker.fiveAdLoadListener
                    ?: FiveCustomLoadListener(worker, worker).apply {
                        worker.fiveAdLoadListener = this
                    })
                fiveNative.setViewEventListener(worker.fiveAdViewEventListener ?: FiveCustomViewEventListener(worker).apply {
                    worker.fiveAdViewEventListener = this
                })
                fiveNative.loadAdAsync()
            }
        }
    }

    override val adNetworkName: String = "FiveCustom"
    override val adView: View? = null

    // five ad parameters
    var slotId: String? = null
    /**
     * Set by startLoad. Its state drives isPrepared and the reload guard; null is treated as
     * NOT_LOADED.
     */
    var fiveAdNative: FiveAdNative? = null
    var fiveAdLoadListener: FiveAdLoadListener? = null
    var fiveAdViewEventListener: FiveAdViewEventListener? = null

    //****************************
    // LightAdWorker Abstract method
    override fun isProvideTestMode() = true

    override fun isCheckParams(params: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(params, AdfurikunAdNetwork.AdNetwork.FIVE)
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", logName + ": init")
        AdfurikunSdk.getAppContext()?.let { context ->
            params?.getString("app_id")?.let {
                slotId = params?.getString("slot_id")

                // FiveAd.isInitialized is checked, so a later worker skips initialization and its
                // app_id and test mode are not applied.
                if (!slotId.isNullOrBlank()) {
                    if (! FiveAd.isInitialized()) {
                        val formatSet = EnumSet.of(
                            FiveAdFormat.VIDEO_REWARD,
                            FiveAdFormat.W320_H180,
                            FiveAdFormat.CUSTOM_LAYOUT)
                        val config = FiveAdConfig(it)
                        AdNetworkSetting.setFive(config.apply { formats = formatSet },
                            mIsTestMode)
                        FiveAd.initialize(context, config)
                        // mSdkVersion is set only on the path that initializes the SDK.
                        mSdkVersion = FiveAd.getSingleton().version.toString()
                        LogUtil.debug("adfurikun",
                            logName + ": >>>>>> sdk_version:$mSdkVersion")
                    }
                }
                else {
                    LogUtil.debug_e("adfurikun", logName + ": init is failed. slot_id is empty")
                }
            } ?: run {
                LogUtil.debug_e("adfurikun", logName + ": init is failed. app_id is empty")
            }
            // package_name is applied whenever an app context exists, even if app_id or slot_id is
            // missing.
            AdNetworkWorkerCommon.setPackageName(params?.getString("package_name"))
        }
    }

    override fun preload() {
        // Resetting the count gives each preload a full retry window.
        retryCount = 0
        retryLoad()
    }

    override fun play() {}

    override fun isPrepared(): Boolean {
        // Only LOADED counts. LOADING or a null native ad is not prepared.
        val isPrepared = fiveAdNative?.state == FiveAdState.LOADED
        LogUtil.debug("adfurikun", "${logName}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun destroy() {
        super.destroy()
        fiveAdNative = null
        fiveAdLoadListener = null
        fiveAdViewEventListener = null
    }

    override fun changeAdSize(width: Int, height: Int) {}

    override fun pause() {
        stopViewableChecker()
        super.pause()
    }

    override fun resume() {
        super.resume()
        startViewableChecker()
    }

    //****************************
    // Method
    fun retryLoad() {
        // With no current activity, nothing is loaded, retried or reported.
        AdfurikunSdk.getCurrentActivity()?.let {
            if (FiveAd.isInitialized() && !slotId.isNullOrBlank()) {
                val status = fiveAdNative?.state ?: FiveAdState.NOT_LOADED
                // A load already running or finished is not restarted, so repeated preloads do not
                // create a second FiveAdNative.
                if (status != FiveAdState.LOADING && status != FiveAdState.LOADED) {
                    try {
                        // If the handler is null, the post is skipped without a failure.
                        AdfurikunSdk.getMainThreadHandler()?.post { startLoad(this) }
                    }
                    catch (e: Exception) {
                        notifyLoadFail(AdNetworkError(adNetworkKey))
                    }
                }
            }
            else {
                // retryCount × 3 s is compared with retryTimeout in seconds. With retryTimeout 10,
                // counts 0–3 (0–9000 ms) retry, and count 4 (12000 ≥ 10000) fails.
                if (retryCount * 3000L >= retryTimeout * 1000L) {
                    notifyLoadFail(AdNetworkError(adNetworkKey))
                    LogUtil.detail("adfurikun", "${logName}: Retry Time Out")
                }
                else {
                    retryCount++
                    AdfurikunSdk.getMainThreadHandler()?.postDelayed({ retryLoad() }, 3000L)
                    LogUtil.detail("adfurikun", "${logName}: !isInitialized() Retry")
                }
            }
        }
    }
}
