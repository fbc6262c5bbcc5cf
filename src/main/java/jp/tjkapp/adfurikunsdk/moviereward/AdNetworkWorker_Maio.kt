/*
 * Adapts the maio SDK to the AdNetworkWorker contract for one spot. initWorker needs both media_id
 * and spot_id from mOptions, then initialises the SDK with the shared MaioListener. Readiness is
 * only polled through MaioAds.canShow, so preload starts a retry loop. That loop checks every 3
 * seconds and reports success as soon as an ad can be shown, or a load failure once the retries
 * cover the timeout. play re-registers the listener and shows the spot.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import jp.maio.sdk.android.MaioAds
import jp.maio.sdk.android.MaioAdsListener

class AdNetworkWorker_Maio (private val adNetworkKey: String) : AdNetworkWorker() {

    /**
     * Filled lazily by maioAdsListener(), so init and play register the same instance.
     */
    var maioAdsListener: MaioListener? = null
    var spotId: String? = null

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logTag()}: maio init")

        val activity = AdfurikunSdk.currentActivity ?: return

        mOptions?.getString("media_id")?.let {
            spotId = mOptions?.getString("spot_id")
            // A present but blank spot_id fails init the same way as a missing one.
            if (!spotId.isNullOrBlank()) {
                AdNetworkSetting.setMaio(mIsTestMode)
                MaioAds.init(activity, it, maioAdsListener())
                MaioAds.setMaioAdsListener(maioAdsListener())
                mSdkVersion = MaioAds.getSdkVersion()
                LogUtil.debug("adfurikun", "${logTag()}: >>>>>> sdk_version:${mSdkVersion}")
            } else {
                val message = "${logTag()}: init is failed. spot_id is empty"
                LogUtil.debug("adfurikun", message)
                notifyInitFailed(message)
            }
        } ?: run {
            val message = "${logTag()}: init is failed. media_id is empty"
            LogUtil.debug("adfurikun", message)
            notifyInitFailed(message)
        }
    }

    override fun getAdNetworkName(): String {
        return "Maio"
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun isCheckParams(bundle: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(bundle, AdfurikunAdNetwork.AdNetwork.MAIO)
    }

    override fun isPrepared(): Boolean {
        // Returns false while an ad is playing, so an ad already on screen is never reported as
        // prepared.
        val isPrepared = !spotId.isNullOrBlank() && MaioAds.canShow(spotId) && !mIsPlaying
        LogUtil.debug("adfurikun", "${logTag()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun play() {
        super.play()
        mIsPlaying = true
        MaioAds.setMaioAdsListener(maioAdsListener())
        MaioAds.show(spotId)
    }

    override fun preload() {
        // Resets the counter so each preload gets the full timeout window.
        mRetryCount = initialRetryCount
        retryLoad()
    }

    fun maioAdsListener(): MaioAdsListener {
        if (maioAdsListener == null) {
            maioAdsListener = MaioListener(this)
        }

        return maioAdsListener!!
    }

    fun retryLoad() {
        // preloadが既にロード中の場合は何もせず抜ける
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${logTag()} : preload() already loading. skip")
            return
        }

        if (spotId.isNullOrBlank()) {
            return
        }

        // super.preload runs only after the loading and spot_id checks pass.
        super.preload()
        // 読み込み済みの場合はここで終わり
        if (isPrepared()) {
            notifyPrepareSuccess()
            return
        }

        // 3秒間隔で再試行し、タイムアウト秒数を超えたら失敗とする
        if (mRetryCount * 3000L >= mTimeOutSeconds * 1000L) {
            LogUtil.detail("adfurikun", "${logTag()}: Retry Time Out")
            sendLoadFail(getAdNetworkKey(), isRetry = true)
            notifyLoadFail(AdNetworkError(getAdNetworkKey()))
        } else {
            mRetryCount++
            AdfurikunSdk.runOnMainThread({ retryLoad() }, 3000L)
            LogUtil.detail("adfurikun", "${logTag()}: !canShow() Retry")
        }
    }

    companion object {
        /**
         * Starting value of mRetryCount for every preload.
         */
        const val initialRetryCount = 0
    }
}
