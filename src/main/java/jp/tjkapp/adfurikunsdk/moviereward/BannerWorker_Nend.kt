/*
 * Wraps a nend banner view for the mediation base worker, with the network key supplied by the
 * constructor. initWorker creates the NendAdView once from the bundle's api_key and adspot_id and
 * attaches the listener. preload clears mIsLoading and asks that same view to load again. The
 * listener sets mIsLoading back to true on success, so isPrepared reports ready only between a
 * successful load and the next preload. pause and resume are forwarded to the view.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.ViewGroup
import net.nend.android.NendAdInformationListener
import net.nend.android.NendAdView

internal open class BannerWorker_Nend constructor(private val adNetworkKey: String) : BannerWorker() {

    private var nendAdView: NendAdView? = null
    private var informationListener: NendAdInformationListener? = null

    override fun isProvideTestMode() = false
    override fun getAdNetworkName() = "Nend"
    override fun getAdNetworkKey() = adNetworkKey
    override fun getNativeAdView() = nendAdView

    override fun isPrepared():Boolean{
        val ret = (nendAdView != null && mIsLoading)
        LogUtil.debug("adfurikun", logTag() + ": try isPrepared: " + ret)
        return ret
    }

    override fun initWorker(){
        LogUtil.debug("adfurikun", logTag() + ": init")

        val currentActivity = activity ?: return

        // Both values are required; a blank value in either stops init with notifyInitFail.
        val apiKey = bundle?.getString("api_key")
        val adSpotId = bundle?.getString("adspot_id")
        if( apiKey.isNullOrBlank() || adSpotId.isNullOrBlank() ){
            val msg = logTag() + ": init is failed. api_key or spot_id is empty"
            LogUtil.debug("adfurikun", msg)
            notifyInitFail(msg)
            return
        }

        // toInt parses the spot id, and isCheckParams accepts only bundles in which it parses.
        nendAdView = NendAdView(currentActivity, adSpotId.toInt(), apiKey).also{
            // Rectangle slots get 300x250 dp and all others 320x50 dp, each converted to pixels
            // for this activity.
            it.layoutParams = ViewGroup.LayoutParams(
                Util.convertDpToPx(currentActivity, if (isRectangle) 300 else 320),
                Util.convertDpToPx(currentActivity, if (isRectangle) 250 else 50)
            )

            // The listener is created once and set on the view so that load results reach this
            // worker.
            if (informationListener == null) informationListener = BannerWorker_NendBannerListener(this, this)
            it.setListener(informationListener)
        }
    }

    override fun pause() {
        super.pause()
        nendAdView?.pause()
        LogUtil.detail("adfurikun", logTag() + ": pause")
    }

    override fun resume() {
        super.resume()
        nendAdView?.resume()
        LogUtil.detail("adfurikun", logTag() + ": resume")
    }

    override fun destroy(){
        super.destroy()

        // Dropping the reference makes isPrepared false and makes any later play report a failure.
        if( nendAdView != null ) nendAdView = null
    }

    override fun play()  {
        if( nendAdView != null ) {
            if( !isViewableCheckerStarted ) {
                isViewableCheckerStarted = true
                createViewableChecker()
            }
        }
        else notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
    }


    override fun preload() {
        activity ?: return

        // Cleared before loading so isPrepared stays false until onReceiveAd sets it again. If
        // there is no view, nothing loads and the flag stays false.
        mIsLoading = false

        nendAdView?.loadAd()
    }

    override fun isCheckParams(bundle: Bundle?): Boolean{
        return try{
            val key = bundle!!.getString("api_key")
            // The api_key must pass the base check and adspot_id must parse as an Int; for
            // example, "12a" fails.
            isAdNetworkParamsValid(key) && bundle.getString("adspot_id")?.toIntOrNull() != null
        }catch (e: Exception){
            false
        }
    }

    /**
     * Delegates to the base check with this worker's key and the nend SDK class name.
     */
    override fun isEnable() = super.isEnable(adNetworkKey, "net.nend.android.NendAdVideo")

    companion object
}
