/*
 * Adapts the Mintegral splash SDK to the AppOpenAdWorker contract. initWorker reads the app_key,
 * app_id, placement_id and unit_id params, starts the Mintegral SDK, and builds one
 * MBSplashHandler with a load listener and an optional logo. preload asks that handler to load,
 * and the listener turns the result into notifyLoadSuccess or notifyLoadError. play does not show
 * the ad directly; it hands this worker to AdfurikunAppOpenAdActivity and starts it, and onAdClose
 * reports the end. initWorker must run first, because until the handler exists preload does
 * nothing and isPrepared returns false.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener

class AppOpenAdWorker_Mintegral(private val adNetworkKey: String): AppOpenAdWorker() {
    /**
     * Null until initWorker builds it and again after destroy; internal visibility lets other code
     * in the module reach it.
     */
    internal var mbSplashHandler: MBSplashHandler? = null
    /**
     * Built once and reused, so repeated initWorker calls attach the same listener object.
     */
    private var splashListener: MBSplashLoadListener? = null

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Mintegral"
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")

        // With no app context the whole setup is skipped silently: no error is sent and the
        // handler stays null.
        AdfurikunSdk.getAppContext()?.let { context ->
            val appKey = params?.getString("app_key") ?: ""
            val appID = params?.getString("app_id") ?: ""

            // appKeyとappIDの存在チェック
            if (!appKey.isBlank() && !appID.isBlank()) {
                val placementID = params?.getString("placement_id") ?: ""
                val unitID = params?.getString("unit_id") ?: ""

                // placementIDとunitIDの存在チェック
                if (!placementID.isBlank() && !unitID.isBlank()) {
                    // If getMBConfigurationMap returns null, no handler is created and no error is
                    // reported, yet mSdkVersion is still set below.
                    val mbridgeSDK = MBridgeSDKFactory.getMBridgeSDK()
                    // Mintegralの共通の初期化
                    mbridgeSDK.getMBConfigurationMap(appID, appKey)?.let {
                        // ユーザーの実装した処理を実行
                        AdNetworkSetting.setMintegral(context, mbridgeSDK)

                        // Mintegral の initは必要
                        mbridgeSDK.init(it, context, object: SDKInitStatusListener {
                            override fun onInitFail(msg: String?) {
                                LogUtil.debug("adfurikun", logPrefix() + ": SDKInitStatusListener.onInitFail message: $msg")
                            }
                            override fun onInitSuccess() {
                                LogUtil.debug("adfurikun", logPrefix() + ": SDKInitStatusListener.onInitSuccess")
                            }
                        })

                        // アプリオープン広告の作成
                        mbSplashHandler = MBSplashHandler(placementID, unitID).also {
                            // 縦表示・横表示の設定
                            it.setOrientation(1)

                            // リスナーの設定
                            if (splashListener == null) {
                                splashListener = object: MBSplashLoadListener {
                                    override fun isSupportZoomOut(mbridgeIds: MBridgeIds?, isSupportZoomOut: Boolean) {
                                        LogUtil.debug("adfurikun", logPrefix() + ": MBSplashLoadListener.isSupportZoomOut")
                                    }

                                    override fun onLoadFailed(mbridgeIds: MBridgeIds?, msg: String?, code: Int) {
                                        LogUtil.debug("adfurikun", logPrefix() + ": MBSplashLoadListener.onLoadFailed code: $code, message: $msg")
                                        // The network's code and message are passed on unchanged.
                                        notifyLoadError(code, msg)
                                    }

                                    override fun onLoadSuccessed(mbridgeIds: MBridgeIds?, code: Int) {
                                        LogUtil.debug("adfurikun", logPrefix() + ": MBSplashLoadListener.onLoadSuccessed")
                                        notifyLoadSuccess()
                                    }
                                }
                            }
                            it.setSplashLoadListener(splashListener)

                            // Logoの設定
                            try {
                                // The icon value is parsed as an Int resource id; a non-numeric
                                // value or unknown id throws, the catch below absorbs it, and the
                                // handler works without a logo.
                                mAppLogoIcon?.let { logo ->
                                    val resId = logo.toInt()
                                    val drawable = context.getDrawable(resId)
                                    var width = drawable?.intrinsicWidth ?: 0
                                    var height = drawable?.intrinsicHeight ?: 0

                                    // A drawable with no intrinsic size falls back to a square
                                    // logo of 48 dp converted to pixels.
                                    if (width <= 0 || height <= 0) {
                                        width = Util.convertDpToPx(context, 48)
                                        height = width
                                    }

                                    val imageView = ImageView(context)
                                    imageView.setImageResource(resId)
                                    it.setLogoView(imageView, width, height)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }

                    // Set whenever both placement and unit ids are present, independent of whether
                    // the handler was actually built.
                    mSdkVersion = "MAL_16.7.31"
                } else {
                    var message = logPrefix() + ": init is failed. placement_id is empty or unit_id is empty"
                    LogUtil.debug("adfurikun", message)
                    // The handler stays null after this, so later preload calls do nothing.
                    AdfurikunEventTracker.sendSevereError(null, message, mGetInfo)
                }
            } else {
                val message = logPrefix() + ": init is failed. app_key is empty or app_id is empty"
                LogUtil.debug("adfurikun", message)
                AdfurikunEventTracker.sendSevereError(null, message, mGetInfo)
            }
        }
    }

    override fun destroy() {
        super.destroy()

        // インスタンスの削除
        mbSplashHandler?.onDestroy()
        mbSplashHandler = null
        splashListener = null
    }

    override fun isCheckParams(bundle: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(bundle, AdfurikunAdNetwork.AdNetwork.MINTEGRAL)
    }

    override fun play() {
        super.play()

        AdfurikunSdk.getCurrentActivity()?.let { activity ->
            mIsFailedPlaying = false
            mIsPlaying = true
            // The worker is published in the static field before the activity starts.
            AdfurikunAppOpenAdActivity.sAdWorker = this@AppOpenAdWorker_Mintegral
            val intent = Intent(activity, AdfurikunAppOpenAdActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun isPrepared(): Boolean {
        // Readiness comes from the SDK handler; before init or after destroy it is false.
        val prepared = mbSplashHandler?.isReady ?: false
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

        // super.preload runs only when a handler exists, so no load is begun without one.
        mbSplashHandler?.let {
            super.preload()
            it.preLoad()
        }
    }

    fun onAdClose() {
        // A finish is reported only if play did not fail; the close is always reported.
        if (!mIsFailedPlaying) {
            notifyFinishPlaying()
        }
        notifyAdClose()
    }
}
