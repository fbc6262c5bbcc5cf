/*
 * Adapts Pangle app-open ads to the AppOpenAdWorker contract. initWorker checks the appid and
 * ad_slot_id params, builds a PAGConfig with the optional icon and user settings, and starts the
 * Pangle SDK. preload sends a load request for the slot with a timeout, and a loaded ad is kept in
 * appOpenAd, which makes isPrepared true. play attaches an interaction callback, shows the ad on
 * the current activity, and always clears appOpenAd, so every shown ad needs a new preload.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionCallback
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest

class AppOpenAdWorker_Pangle(private val adNetworkKey: String): AppOpenAdWorker() {
    /**
     * Kept from initWorker; preload and isPrepared both require it to be non-blank.
     */
    private var adSlotID: String? = null
    private var loadListener: PAGAppOpenAdLoadListener? = null
    private var playListener: PAGAppOpenAdInteractionCallback? = null

    /**
     * Set only by a successful load and cleared by play and destroy.
     */
    private var appOpenAd: PAGAppOpenAd? = null

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Pangle"
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")

        AdfurikunSdk.getAppContext()?.let { context ->
            val appID = params?.getString("appid")
            adSlotID = params?.getString("ad_slot_id")

            // On failure it returns early, so mSdkVersion is not set, preload returns at the blank
            // check, and isPrepared stays false.
            if (appID == null || appID.isBlank() ||
                adSlotID.isNullOrBlank()) {
                var message = "${logPrefix()}: init is failed. app_id or ad_slot_id is empty"
                LogUtil.debug_e("adfurikun", message)
                AdfurikunEventTracker.sendSevereError(null, message, mGetInfo)
                return
            }

            // アイコンを設定している場合
            val config = PAGConfig.Builder()
            mAppLogoIcon?.let {
                // Converted with toInt, so the icon value must hold a numeric resource id.
                config.appIcon(it.toInt())
            }

            // Pangle に必要な設定を追加
            config.appId(appID)
            config.useTextureView(true)

            // ユーザーの実装した処理を実行
            AdNetworkSetting.setPangle(config, mIsTestMode)

            // Pangle の initは必要
            PAGSdk.init(context, config.build(), object : PAGSdk.PAGInitCallback {
                override fun fail(code: Int, msg: String?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: PAGInitCallback.fail code: $code, message: $msg")
                }

                override fun success() {
                    LogUtil.debug("adfurikun", "${logPrefix()}: PAGInitCallback.success")
                }
            })

            // A null version string is stored as empty.
            mSdkVersion = PAGSdk.getSDKVersion() ?: ""
            LogUtil.debug("adfurikun", "${logPrefix()}: >>>>>> sdk_version:$mSdkVersion")
        }
    }

    override fun destroy() {
        super.destroy()

        loadListener = null
        playListener = null
        appOpenAd = null
    }

    override fun isCheckParams(bundle: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(bundle, AdfurikunAdNetwork.AdNetwork.PANGLE)
    }

    override fun play() {
        super.play()
        // Without a loaded ad or a current activity nothing is shown and mIsPlaying is untouched,
        // but the ad is still cleared below.
        appOpenAd?.let { ad ->
            AdfurikunSdk.getCurrentActivity()?.let { activity ->
                mIsPlaying = true

                // Built once and reused for every ad this worker shows.
                if (playListener == null) {
                    playListener = object : PAGAppOpenAdInteractionCallback() {
                        override fun onAdDismissed() {
                            LogUtil.debug("adfurikun", "${logPrefix()}: PAGAppOpenAdInteractionCallback.onAdDismissed")
                            // On dismissal the finish is reported before the close.
                            notifyFinishPlaying()
                            notifyAdClose()
                        }

                        override fun onAdShowed() {
                            LogUtil.debug("adfurikun", "${logPrefix()}: PAGAppOpenAdInteractionCallback.onAdShowed")
                            notifyPlaySuccess()
                        }

                        override fun onAdClicked() {
                            LogUtil.debug("adfurikun", "${logPrefix()}: PAGAppOpenAdInteractionCallback.onAdClicked")
                        }

                        override fun onAdShowFailed(error: PAGErrorModel) {
                            LogUtil.debug("adfurikun", "${logPrefix()}: PAGAppOpenAdInteractionCallback.onAdShowFailed errorCode: ${error.errorCode}, errorMessage: ${error.errorMessage}")
                            notifyPlayFail(error.errorCode, error.errorMessage)
                        }
                    }
                }

                ad.setAdInteractionListener(playListener)
                ad.show(activity)
            }
        }

        // Cleared even when nothing was shown, so isPrepared is false until the next load
        // succeeds.
        appOpenAd = null
    }

    override fun isPrepared(): Boolean {
        // Both a slot id and a loaded ad are needed.
        val prepared = !adSlotID.isNullOrBlank() && appOpenAd != null
        LogUtil.debug("adfurikun", logPrefix() + ": try isPrepared: $prepared")
        return prepared
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun preload() {
        // preload中の場合は処理しない
        if (mIsLoading) {
            LogUtil.debug("adfurikun", "${logPrefix()}: preload - already loading... skip")
            return
        }

        // A local copy of the field gives a non-null value for the request.
        val adSlotID = adSlotID ?: ""
        if (adSlotID.isBlank()) { return }

        if (loadListener == null) {
            loadListener = object : PAGAppOpenAdLoadListener {
                override fun onAdLoaded(ad: PAGAppOpenAd?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: PAGAppOpenAdLoadListener.onAdLoaded")
                    // A null ad sends neither success nor error, so the load just ends with no
                    // notification.
                    ad?.let {
                        appOpenAd = it
                        notifyLoadSuccess()
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: PAGAppOpenAdLoadListener.onError code: $code, message: $msg")
                    notifyLoadError(code, msg)
                }
            }
        }

        // super.preload runs only right before a request is actually sent.
        loadListener?.let { listener ->
            super.preload()

            val request = PAGAppOpenRequest()
            // The timeout is multiplied by 1000, so an adnwTimeout of 10 gives 10000.
            request.setTimeout(adnwTimeout * 1000)
            PAGAppOpenAd.loadAd(adSlotID, request, listener)
        }
    }
}
