/*
 * Connects one FiveAd native ad slot to the NativeAdWorker contract. initWorker reads app_id and
 * slot_id from mOptions, initializes the FiveAd singleton if it is not already initialized, and
 * records its version. preload then polls every 3 seconds until the SDK is initialized and a
 * slot_id is set, and then posts loadAd to the main thread. loadAd builds a new FiveAdNative, runs
 * the base-class preload, attaches the load and view-event listeners and starts an async load;
 * those listeners report the outcome. isPrepared reads the state of fiveAdNative, and destroy
 * drops it and both listeners.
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

class NativeAdWorker_FiveCustom(override val adNetworkKey: String)
    : NativeAdWorker() {

    /**
     * Set only in initWorker. While it is null or blank, preloadWithRetry keeps retrying and never
     * loads.
     */
    private var slotId : String? = null

    /**
     * Replaced with a new instance on every loadAd. It is public so the load listener can read its
     * state and pass it to FiveParts.
     */
    var fiveAdNative: FiveAdNative? = null
    private var loadListener: FiveAdLoadListener? = null
    var viewEventListener :FiveAdViewEventListener? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")

        val context = AdfurikunSdk.getAppContext() ?: return

        //quintパラメーター取得
        mOptions?.getString("app_id")?.let { appId ->
            slotId = mOptions?.getString("slot_id")

            // A blank slot_id reports an init failure, but the method still goes on to the
            // package-name check below.
            if (slotId.isNullOrBlank()) {
                val message = "${logPrefix()}: init is failed. slot_id is empty"
                LogUtil.debug_e("adfurikun", message)
                notifyInitFailed(message)
            } else {
                // FiveAd is a process-wide singleton. If it is already initialized, its existing
                // config is kept, including its formats and test-mode setting, and this config is
                // never built.
                if (!FiveAd.isInitialized()) {
                    val config = FiveAdConfig(appId)
                    config.formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD, FiveAdFormat.W320_H180, FiveAdFormat.CUSTOM_LAYOUT)

                    AdNetworkSetting.setFive(config, mIsTestMode)

                    FiveAd.initialize(context, config)
                }

                mSdkVersion = FiveAd.getSingleton().version.toString()
                LogUtil.debug("adfurikun", logPrefix() + ": >>>>>> sdk_version:" + mSdkVersion)
            }
        } ?: run {
            val message = "${logPrefix()}: init is failed. app_id is empty"
            LogUtil.debug_e("adfurikun", message)
            notifyInitFailed(message)
        }
        // PackageName チェック
        AdNetworkWorkerCommon.checkPackageName(mOptions?.getString("package_name"))
    }

    override fun preload() {
        // Resetting the count gives each new preload call the full timeout window, even if an
        // earlier retry loop timed out.
        mRetryCount = DEFAULT_VALUE
        preloadWithRetry()
    }

    private fun preloadWithRetry() {

        if (!FiveAd.isInitialized() || slotId.isNullOrBlank()) {
            // The timeout is counted in 3-second steps. With mRetryTimeoutSeconds = 30, retries
            // stop once mRetryCount reaches 10 (10 × 3000 ms ≥ 30000 ms). On timeout the method
            // only logs; it reports no failure.
            if (mRetryCount * 3000L >= mRetryTimeoutSeconds * 1000L) {
                //タイムアウト
                LogUtil.detail("adfurikun", "${logPrefix()}: Retry Time Out")
                return
            }

            // If getMainThreadHandler returns null, no retry is posted, but the count is still
            // incremented.
            mRetryCount++
            AdfurikunSdk.getMainThreadHandler()?.postDelayed({
                preloadWithRetry()
            }, 3000)

            // SDK初期化していない
            LogUtil.detail("adfurikun", "${logPrefix()}: !isInitialized() Retry")
        } else {
            // A missing instance counts as NOT_LOADED. A load is skipped while one is in flight or
            // ready, so that instance is not replaced.
            val state = fiveAdNative?.state ?: FiveAdState.NOT_LOADED
            if (state != FiveAdState.LOADING && state != FiveAdState.LOADED) {
                try {
                    AdfurikunSdk.getMainThreadHandler()?.post {
                        //ロード開始
                        loadAd()
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    // 基底クラスのpreload()のみ呼ぶときに使用
    private fun superPreload() {
        // Calls the base implementation directly. Calling the override would reset mRetryCount and
        // re-enter the retry loop from inside loadAd.
        super.preload()
    }

    override fun destroy() {
        super.destroy()

        fiveAdNative = null
        loadListener = null
        viewEventListener = null
    }

    override val nativeAdView: View?
        get() = null

    override val isPrepared: Boolean
        get() {
            // False when no instance exists. It is true only after the current instance has
            // finished loading.
            val ret = fiveAdNative?.state == FiveAdState.LOADED

            LogUtil.debug("adfurikun", logPrefix() + ": try isPrepared: " + ret)
            return ret
        }

    override fun changeAdSize(width: Int, height: Int) {}

    override val isProvideTestMode: Boolean
        get() = true

    override val adNetworkName: String
        get() = "FiveCustom"

    override fun isCheckParams(bundle: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(bundle, AdfurikunAdNetwork.AdNetwork.FIVE)
    }

    override fun play() {}

    private fun loadAd() {
        AdfurikunSdk.getAppContext()?.let { context ->
            val nativeAd = FiveAdNative(context, slotId)
            fiveAdNative = nativeAd

            superPreload()

            // Each listener is created once and then reused for every new FiveAdNative built by
            // later loads.
            if (null == loadListener) {
                loadListener = NativeAdWorker_FiveCustomLoadListener(this, this)
            }
            nativeAd.setLoadListener(loadListener)

            if (null == viewEventListener) {
                viewEventListener = NativeAdWorker_FiveCustomViewEventListener(this)
            }
            nativeAd.setViewEventListener(viewEventListener)

            // The result arrives through onFiveAdLoad or onFiveAdLoadError in
            // NativeAdWorker_FiveCustomLoadListener.
            nativeAd.loadAdAsync()
        }
    }

    companion object {
        /**
         * The starting value of mRetryCount for every preload.
         */
        const val DEFAULT_VALUE = 0
    }
}
