/*
 * Wraps MoPub banner loading for the mediation base worker. initWorker reads the ad unit id from
 * the bundle and starts the MoPub SDK if it is not yet initialized. preload then builds a fresh
 * 50-dp-high MoPubView with auto refresh off and loads it. The shared listener moves that view
 * from mLoadingView into mBannerView once it loads, and isPrepared and play both check
 * mBannerView. destroy releases both the shown view and the pending view.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubView

internal class BannerWorker_6020: BannerWorker(){
    /**
     * Set only by the listener after a load. Non-null means isPrepared is true and play may start
     * the viewable checker.
     */
    var mBannerView: MoPubView? = null
    // The view of the latest preload until it loads, so destroy or the next preload can release it.
    var mLoadingView: MoPubView? = null
    /**
     * Created on the first preload and reused for every later view, so all loads report through
     * this one listener instance.
     */
    private var bannerListener: MoPubView.BannerAdListener? = null

    var mAdUnitId: String? = null

    override fun isProvideTestMode() = false
    override fun getAdNetworkName() = "MoPub"
    override fun getAdNetworkKey() = "6020"
    override fun getNativeAdView() = mBannerView

    override fun isPrepared():Boolean{
        val ret = (mBannerView != null)
        LogUtil.debug("adfurikun", logTag() + ": try isPrepared: " + ret)
        return ret
    }

    override fun initWorker(){
        LogUtil.debug("adfurikun", logTag() + ": init")
        // With no activity, init stops without reporting a failure.
        val currentActivity = activity ?: return

        mAdUnitId = bundle?.getString(KEY_AD_UNIT_ID)
        if (mAdUnitId.isNullOrBlank()) {
            val msg = logTag() + ": init is failed. " + KEY_AD_UNIT_ID + " is empty"
            LogUtil.debug_e("adfurikun", msg)
            notifyInitFail(msg)
            return
        }

        // The completion callback only logs, so init returns without waiting for the SDK to finish
        // starting.
        if (!MoPub.isSdkInitialized()) {
            // Initialize the MoPub SDK once
            MoPub.initializeSdk(
                currentActivity, SdkConfiguration.Builder(mAdUnitId ?: "").build(),
                object : SdkInitializationListener {
                    override fun onInitializationFinished() {
                        LogUtil.debug("adfurikun", logTag() + ": SdkInitializationListener.onInitializationFinished")
                    }
                })
        }
        mSdkVersion = "5.16.4"
        LogUtil.debug("adfurikun", logTag() + ": >>>>>> sdk_version:" + mSdkVersion)
    }

    override fun play(){
        // While isViewableCheckerStarted stays true, later play calls create no further checker.
        // Calling play with no loaded banner reports a play failure instead.
        if( mBannerView != null ) {
            if( !isViewableCheckerStarted ) {
                isViewableCheckerStarted = true
                createViewableChecker()
            }
        }
        else notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
    }

    override fun destroy(){
        mBannerView?.destroy()
        mLoadingView?.destroy()
        mLoadingView = null
        super.destroy()
    }

    override fun preload(){
        if( mAdUnitId.isNullOrBlank() ) return

        val currentActivity = activity ?: return

        // Clearing mBannerView makes isPrepared false until the new view loads. A view from an
        // earlier preload that is still pending is destroyed, and the listener would ignore it
        // anyway because it is no longer mLoadingView.
        mBannerView?.destroy()
        mBannerView = null
        mLoadingView?.destroy()

        // The view is kept only once the banner has loaded
        MoPubView(currentActivity).also{
            mLoadingView = it
            it.adUnitId = mAdUnitId ?: ""
            it.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50)
            if( bannerListener == null ) bannerListener = BannerWorker_6020BannerListener(this, this)
            it.bannerAdListener = bannerListener
            // With auto refresh off, each new ad comes only from another preload call.
            it.setAutorefreshEnabled(false)
            it.loadAd()
        }
    }

    override fun isCheckParams(bundle: Bundle?): Boolean{
        return try{
            // A null bundle throws on the !! and lands in the catch, giving false.
            isAdNetworkParamsValid(bundle!!.getString(KEY_AD_UNIT_ID))
        }catch (e: Exception){
            false
        }
    }

    /**
     * Delegates to the base check with this network key and the MoPub SDK class name.
     */
    override fun isEnable() = super.isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")

    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }
}
