/*
 * Loads and shows ironSource demand-only banner or rectangle ads, addressed by an instance_id read
 * from params. initWorker initializes the demand-only SDK with the current activity's application
 * context. It also stamps the worker with a token from a counter shared by all instances. preload
 * destroys any previous banner for that instance, creates a new layout, attaches a listener
 * filtered by instance id and loads into the layout. The layout lives only in a weak reference
 * held in the companion object, so every worker of this class sees the same slot. destroy clears
 * that slot only for the worker holding the newest token.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.utils.IronSourceUtils
import java.lang.ref.WeakReference

@Suppress("UNUSED")
internal class BannerWorker_IronSource(private val adNetworkKey: String) : BannerWorker() {
    /**
     * Read in initWorker. If instance_id is missing or blank, every listener callback below is
     * ignored, so a load reports neither success nor failure.
     */
    private var instanceId: String? = null
    /**
     * Set only by onBannerAdLoaded and reset at the start of each preload. Together with a live
     * layout, it gates isPrepared and play.
     */
    private var isBannerLoaded = false
    /**
     * Holds the value of instanceCounter at this worker's last successful init; destroy compares
     * the two.
     */
    private var instanceToken = 0L

    companion object {
        /**
         * Shared by all workers of this class and incremented on each successful init. For
         * example, worker A inits (counter 1, token 1), then B inits (counter 2, token 2).
         * A.destroy sees 2 != 1 and leaves the layout alone, while B.destroy releases it.
         */
        private var instanceCounter = 0L
        /**
         * Weak, so the layout can be garbage collected once nothing else holds it; getNativeAdView
         * then returns null, and isPrepared and play report not ready. Because the slot is shared,
         * a preload by any worker replaces the layout that every other worker sees.
         */
        private var currentLayoutRef = WeakReference<ISDemandOnlyBannerLayout>(null)
    }

    override fun getAdNetworkName(): String {
        return "IronSource"
    }

    override fun getAdNetworkKey(): String = adNetworkKey

    override fun getNativeAdView(): View? {
        return currentLayoutRef.get()
    }

    override fun isPrepared(): Boolean {
        val isPrepared = currentLayoutRef.get() != null && isBannerLoaded
        LogUtil.debug("adfurikun", "${label()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${label()}: init")
        // Needs a current activity; if none exists, the method returns without reporting success
        // or failure. Only the app key is required, so instance_id may be null.
        AdfurikunSdk.getCurrentActivity()?.let { context ->
            params?.getString("app_key")?.let { appKey ->
                instanceCounter++
                instanceToken = instanceCounter
                instanceId = params?.getString("instance_id")
                // Initializes the rewarded video, interstitial and banner demand-only units in one
                // call, using the application context rather than the activity.
                IronSource.initISDemandOnly(
                    context.applicationContext, appKey, IronSource.AD_UNIT.REWARDED_VIDEO,
                    IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER)

                AdNetworkSetting.setIronSource()

                mSdkVersion = IronSourceUtils.getSDKVersion()
                LogUtil.debug("adfurikun", "${label()}: init success")
            } ?: run {
                val message = "${label()}: init is failed. app_key is empty"
                LogUtil.debug_e("adfurikun", message)
                notifyInitFailed(message)
            }
        }
    }

    override fun isCheckParams(bundle: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(bundle, AdfurikunAdNetwork.AdNetwork.IRONSOURCE)
    }

    override fun play() {
        if (currentLayoutRef.get() != null && isBannerLoaded) {
            if (!viewableCheckerStarted) {
                viewableCheckerStarted = true
                createViewableChecker()
            }
        } else {
            val adfurikunMovieError =
                AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE)
            notifyMovieFailed(adfurikunMovieError)
        }
    }

    override fun preload() {
        // A preload that arrives while the flag is set is dropped without notifying anyone.
        if (mIsLoading) {
            LogUtil.debug("adfurikun", "${label()}: preload - already loading... skip")
            return
        }
        AdfurikunSdk.getCurrentActivity()?.let { activity ->
            super.preload()
            mIsLoading = true

            // Any banner already loaded for this instance is torn down first, and the shared slot
            // and loaded flag are reset, so a failed load leaves the worker not prepared.
            IronSource.destroyISDemandOnlyBanner(instanceId)
            currentLayoutRef = WeakReference(null)
            isBannerLoaded = false

            // Rectangle workers get the RECTANGLE size and all others get BANNER.
            val bannerLayout = IronSource.createBannerForDemandOnly(activity,
                if (isRectangle()) { ISBannerSize.RECTANGLE } else { ISBannerSize.BANNER })
            val listener: ISDemandOnlyBannerListener = object : ISDemandOnlyBannerListener {
                override fun onBannerAdLoaded(instanceId: String?) {
                    // Each callback acts only when it carries this worker's non-blank instanceId;
                    // any other id is ignored.
                    if (!this@BannerWorker_IronSource.instanceId.isNullOrBlank() && instanceId == this@BannerWorker_IronSource.instanceId) {
                        LogUtil.debug("adfurikun", "${label()}: ISDemandOnlyBannerListener.onBannerAdLoaded instanceId: $instanceId")
                        val adInfo = if (isRectangle()) {
                            AdfurikunRectangleAdInfo(
                                this@BannerWorker_IronSource, adNetworkKey,
                                this@BannerWorker_IronSource.instanceId
                            )
                        } else {
                            AdfurikunBannerAdInfo(
                                this@BannerWorker_IronSource, adNetworkKey,
                                this@BannerWorker_IronSource.instanceId
                            )
                        }
                        notifyLoadSuccess(adInfo)
                        isBannerLoaded = true
                    }
                }

                override fun onBannerAdLoadFailed(instanceId: String?, error: IronSourceError?) {
                    if (!this@BannerWorker_IronSource.instanceId.isNullOrBlank() && instanceId == this@BannerWorker_IronSource.instanceId) {
                        LogUtil.debug("adfurikun", "${label()}: ISDemandOnlyBannerListener.onBannerAdLoadFailed instanceId: $instanceId, errorCode: ${error?.errorCode}, errorMessage: ${error?.errorMessage}")
                        // Missing error fields fall back to code 0 and an empty message, and both
                        // the report and the notification use the same values.
                        sendLoadFail(adNetworkKey, error?.errorCode ?: 0, error?.errorMessage ?: "")
                        notifyLoadFail(AdNetworkError(adNetworkKey, error?.errorCode ?: 0, error?.errorMessage ?: ""))
                    }
                }

                override fun onBannerAdClicked(instanceId: String?) {
                    if (!this@BannerWorker_IronSource.instanceId.isNullOrBlank() && instanceId == this@BannerWorker_IronSource.instanceId) {
                        LogUtil.debug("adfurikun", "${label()}: ISDemandOnlyBannerListener.onBannerAdClicked instanceId: $instanceId")
                        notifyClick()
                    }
                }

                override fun onBannerAdShown(instanceId: String?) {
                    if (!this@BannerWorker_IronSource.instanceId.isNullOrBlank() && instanceId == this@BannerWorker_IronSource.instanceId) {
                        LogUtil.debug("adfurikun", "${label()}: ISDemandOnlyBannerListener.onBannerAdShown instanceId: $instanceId")
                    }
                }

                override fun onBannerAdLeftApplication(instanceId: String?) {
                    if (!this@BannerWorker_IronSource.instanceId.isNullOrBlank() && instanceId == this@BannerWorker_IronSource.instanceId) {
                        LogUtil.debug("adfurikun", "${label()}: ISDemandOnlyBannerListener.onBannerAdLeftApplication instanceId: $instanceId")
                    }
                }
            }
            bannerLayout.setBannerDemandOnlyListener(listener)
            // The local bannerLayout keeps the layout strongly reachable until this method ends,
            // so get() on the next load call returns it.
            currentLayoutRef = WeakReference(bannerLayout)

            IronSource.loadISDemandOnlyBanner(activity, currentLayoutRef.get(), instanceId)
        }
    }

    override fun destroy() {
        super.destroy()
        // The shared banner layout is released only by the most recently initialized worker
        if (instanceCounter == instanceToken) {
            // If the weak reference has already cleared, neither the listener removal nor the SDK
            // destroy runs, but the slot is still reset.
            currentLayoutRef.get()?.let { layout ->
                layout.removeBannerListener()
                IronSource.destroyISDemandOnlyBanner(instanceId)
            }
            currentLayoutRef = WeakReference(null)
        }
    }
}
