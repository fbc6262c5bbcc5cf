/*
 * Connects the MoPub SDK to the LightAdWorker contract and serves either a native ad or a banner
 * of height 250, chosen by isNativeType. initWorker reads the ad unit id from extras and starts
 * the SDK if it is not yet running. For native ads it also builds a MoPubNative, so initWorker
 * must run before preload. Each preload requests a new ad, and the listener callbacks store the
 * result in mNativeAd or mRectangleView, which isPrepared reads, and report through
 * notifyLoadSuccess or notifyLoadFail. setup and changeAdSize render the native ad and size its
 * child views in proportion to the container. Viewability checking starts on a native impression,
 * or from play for the banner.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.ViewBinder

internal class LightAdWorker_6020: LightAdWorker() {
    /**
     * Set only in initWorker. preload returns early while it is null or blank, and onBannerLoaded
     * compares each banner's unit id against it.
     */
    var mAdUnitId: String? = null
    /**
     * Created only for the native type, so for banners the safe calls in preload and destroy do
     * nothing.
     */
    var mopubNative: MoPubNative? = null
    /**
     * Built once and kept, so later initWorker calls reuse the same listener for each new
     * MoPubNative.
     */
    var nativeNetworkListener: MoPubNative.MoPubNativeNetworkListener? = null
    /**
     * Non-null once a native load succeeds. isPrepared reads it for the native type, and setup
     * renders it.
     */
    var mNativeAd: NativeAd? = null
    /**
     * Cleared at the start of every banner preload, so isPrepared stays false until the new view
     * reports onBannerLoaded.
     */
    var mRectangleView: MoPubView? = null
    // The view of the latest preload until it loads, so destroy or the next preload can release it.
    var mLoadingRectangleView: MoPubView? = null
    /**
     * Created on the first banner preload and shared by every MoPubView made after it.
     */
    var bannerListener: MoPubView.BannerAdListener? = null
    /**
     * Replaced on each setup call. changeAdSize searches this container for the views to resize.
     */
    var nativeParentLayout: RelativeLayout? = null

    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

    override fun getAdNetworkKey() = "6020"
    override fun getAdNetworkName() = "MoPub"

    override fun isProvideTestMode() = false

    override fun isEnable() = isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")

    /**
     * The params are valid only when a bundle exists and its ad unit id passes
     * isAdNetworkParamsValid. Any exception while reading them also counts as invalid.
     */
    override fun isCheckParams(baseParams: Bundle?): Boolean {
        if (baseParams == null) return false
        return try {
            isAdNetworkParamsValid(baseParams.getString(KEY_AD_UNIT_ID))
        } catch (e: Exception) {
            false
        }
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")
        // With no activity, mAdUnitId is never set, so any later preload returns at once.
        val paramActivity = activity ?: return

        mAdUnitId = extras?.getString(KEY_AD_UNIT_ID)
        if (mAdUnitId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "${logPrefix()}: init is failed. $KEY_AD_UNIT_ID is empty")
            return
        }
        // The listener only logs. The code goes on without waiting for initialization to finish.
        if (!MoPub.isSdkInitialized()) {
            MoPub.initializeSdk(
                paramActivity,
                SdkConfiguration.Builder(mAdUnitId ?: "").build(),
                object : SdkInitializationListener {
                    override fun onInitializationFinished() {
                        LogUtil.debug("adfurikun", "${logPrefix()}: SdkInitializationListener.onInitializationFinished")
                    }
                }
            )
        }
        mSdkVersion = "5.16.4"
        LogUtil.debug("adfurikun", "${logPrefix()}: >>>>>> sdk_version:$mSdkVersion")

        if (isNativeType()) {
            if (nativeNetworkListener == null) {
                nativeNetworkListener = object  : MoPubNative.MoPubNativeNetworkListener {
                    // A null ad is reported as a load failure, the same as onNativeFail.
                    override fun onNativeLoad(nativeAd: NativeAd?) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MoPubNativeNetworkListener.onNativeLoad")
                        if (nativeAd == null) {
                            notifyLoadFail(AdNetworkError(getAdNetworkKey()))
                            return
                        }
                        mNativeAd = nativeAd
                        notifyLoadSuccess(AdfurikunNativeAdInfo(null, getAdNetworkKey(),
                            nativeAd.adUnitId))
                    }
                    override fun onNativeFail(errorCode: NativeErrorCode?) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MoPubNativeNetworkListener.onNativeFail errorCode=${errorCode?.name}")
                        notifyLoadFail(AdNetworkError(getAdNetworkKey()))
                    }
                }
            }
            // Each initWorker call replaces mopubNative with a new instance bound to the same
            // listener.
            nativeNetworkListener?.let {
                mopubNative = MoPubNative(paramActivity, mAdUnitId ?: "", it)
            }
        }
    }

    override fun isPrepared() : Boolean {
        // Readiness depends only on the stored ad. For example, a banner preload in progress
        // leaves mRectangleView null, so this returns false.
        val isPrepared =  if (isNativeType()) {
            mNativeAd != null
        } else {
            mRectangleView != null
        }

        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")

        return isPrepared
    }

    override fun preload() {
        if (mAdUnitId.isNullOrBlank()) return

        val paramActivity = activity ?: return

        if (isNativeType()) {
            // The binder maps the ids of the layout that setup inflates. The renderer is
            // registered again on every native preload.
            val viewBinder = ViewBinder.Builder(R.layout.mopub_native_image_layout)
                .mainImageId(R.id.mopub_native_main_image)
                .iconImageId(R.id.mopub_native_icon)
                .titleId(R.id.mopub_native_title)
                .textId(R.id.mopub_native_text)
                .privacyInformationIconImageId(R.id.mopub_native_privacy_information_icon)
                .callToActionId(R.id.mopub_native_call_to_action)
                .build()
            
            val moPubStaticNativeAdRenderer = MoPubStaticNativeAdRenderer(viewBinder)
            mopubNative?.registerAdRenderer(moPubStaticNativeAdRenderer)

            mopubNative?.makeRequest(RequestParameters.Builder().build())

        } else {
            // Releases both the loaded view and any view still loading, so at most one banner view
            // is in flight.
            mRectangleView?.destroy()
            mRectangleView = null
            mLoadingRectangleView?.destroy()

            val moPubView = MoPubView(paramActivity)
            mLoadingRectangleView = moPubView
            moPubView.adUnitId = mAdUnitId ?: ""
            moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250)
            if (bannerListener == null) {
                bannerListener = object : MoPubView.BannerAdListener {
                    override fun onBannerLoaded(banner: MoPubView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onBannerLoaded adUnitId=${banner.adUnitId}")

                        // A banner whose unit id differs from the current one is dropped without
                        // any success or failure notification.
                        if (mAdUnitId.isNullOrBlank() || mAdUnitId != banner.adUnitId) return
                        // Only the latest preload's view is taken; a released one is ignored.
                        if (banner !== mLoadingRectangleView) return
                        mLoadingRectangleView = null
                        mRectangleView = banner
                        notifyLoadSuccess(AdfurikunRectangleAdInfo(null, getAdNetworkKey(),
                            banner.adUnitId))
                    }

                    // Failure is reported without the view or unit-id checks used on load, and
                    // mLoadingRectangleView is left as it is.
                    override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onBannerFailed adUnitId=${banner?.adUnitId}, errorCode=${errorCode?.name}")
                        notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorMsg = errorCode?.name))
                    }

                    override fun onBannerExpanded(banner: MoPubView?) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onBannerExpanded adUnitId=${banner?.adUnitId}")
                    }

                    override fun onBannerCollapsed(banner: MoPubView?) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onBannerCollapsed adUnitId=${banner?.adUnitId}")
                    }

                    override fun onBannerClicked(banner: MoPubView?) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onBannerClicked adUnitId=${banner?.adUnitId}")
                        notifyClick()
                    }
                }
            }
            moPubView.bannerAdListener = bannerListener
            // With autorefresh off, the view keeps the ad from this loadAd. A different ad comes
            // only from another preload.
            moPubView.setAutorefreshEnabled(false)
            moPubView.loadAd()
        }
    }

    // This worker does not hand out a view through getAdView
    override fun getAdView() : View = throw NullPointerException()

    override fun setup(containerWidth: Int, containerHeight: Int) {
        super.setup(containerWidth, containerHeight)

        if (isNativeType()) {
            val paramActivity = activity ?: return

            // The previous container is emptied and detached from its parent before a new one is
            // built, so repeated setup calls don't leave stale views attached.
            nativeParentLayout?.let {
                it.removeAllViews()
                (it.parent as? ViewGroup)?.removeView(it)
            }

            val mopubParentLayout = RelativeLayout(paramActivity)
            nativeParentLayout = mopubParentLayout
            mopubParentLayout.setBackgroundColor(Color.WHITE)

            // Inflated with no root. The layout is the one the ViewBinder in preload describes, so
            // the ids match.
            val inflatedLayout = LayoutInflater.from(paramActivity).inflate(R.layout.mopub_native_image_layout, null)

            // If no native ad has loaded, the container stays as an empty white layout.
            mNativeAd?.let {
                val staticNativeAdView = it.createAdView(paramActivity, inflatedLayout as ViewGroup)
                it.prepare(staticNativeAdView)
                it.renderAdView(staticNativeAdView)

                (staticNativeAdView.findViewById(R.id.mopub_native_parent) as RelativeLayout?)?.let {

                    // The container size is applied to the whole ad view first, and then the image
                    // and bottom-area children are scaled from the same width and height.
                    staticNativeAdView.layoutParams = RelativeLayout.LayoutParams(containerWidth, containerHeight)

                    resizeMainImage(it, containerWidth, containerHeight)
                    resizeNativeViews(it, containerWidth, containerHeight)
                }

                // For native ads, the viewable checker starts on the SDK's impression callback,
                // and clicks are forwarded to notifyClick.
                it.setMoPubNativeEventListener(object : NativeAd.MoPubNativeEventListener {
                    override fun onImpression(view: View?) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MoPubNativeEventListener.onImpression")
                        createViewableChecker()
                    }
                    override fun onClick(view: View?) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MoPubNativeEventListener.onClick")
                        notifyClick()
                    }
                })
                mopubParentLayout.addView(staticNativeAdView)
            }
        }
    }

    /**
     * Releases both banner views, the native loader and the native ad before the base cleanup
     * runs.
     */
    override fun destroy() {
        mRectangleView?.destroy()
        mLoadingRectangleView?.destroy()
        mLoadingRectangleView = null
        mopubNative?.destroy()
        mNativeAd?.destroy()
        super.destroy()
    }

    /**
     * Only the native layout is resized here. The banner view is left to the base class.
     */
    override fun changeAdSize(width: Int, height: Int) {
        super.changeAdSize(width, height)

        if (isNativeType()) {
            nativeParentLayout?.let { parent ->
                (parent.findViewById(R.id.mopub_native_parent) as RelativeLayout?)?.let {
                    it.layoutParams = RelativeLayout.LayoutParams(width, height)

                    resizeMainImage(it, width, height)
                    resizeNativeViews(it, width, height)
                }
            }
        }
    }

    private fun resizeMainImage(view: RelativeLayout, width: Int, height: Int) {
        // The main image takes 80% of the height. For example, a height of 500 gives 400 px, and
        // the privacy icon below gets 14% of that, which is 56 px square.
        val mainImageHeight = (height * 0.8).toInt()

        val mainImageView = (view.findViewById(R.id.mopub_native_main_image) as ImageView?)
        mainImageView?.let {
            mainImageView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT
                , mainImageHeight
            )
        }

        // プライバシー情報ICON
        val infoIconView = (view.findViewById(R.id.mopub_native_privacy_information_icon) as ImageView?)
        infoIconView?.let { infoIcon ->
            val infoIconSize = (mainImageHeight * 0.14).toInt()
            infoIcon.layoutParams.let {
                it.width = infoIconSize
                it.height = infoIconSize
                infoIcon.layoutParams = it
            }
        }
    }

    private fun resizeNativeViews(nativeLayout: RelativeLayout, width:Int, height:Int) {
        // 下部ボタンの高さ調整
        val ratio = if (width <= 0 || height <= 0) 1.0f else width.toFloat() / height / (16f / 9f)
        val bottomHeightBase = height * 0.20 * ratio

        (nativeLayout.findViewById(R.id.mopub_native_bottom_area) as RelativeLayout?)?.let {
            it.layoutParams.let { bottomAreaParams ->
                bottomAreaParams.height = bottomHeightBase.toInt()
                it.layoutParams = bottomAreaParams
            }
        }

        (nativeLayout.findViewById(R.id.mopub_native_icon) as ImageView?)?.let {
            it.layoutParams.let { iconParams ->
                val iconSize = (bottomHeightBase * 0.8).toInt()
                iconParams.height = iconSize
                iconParams.width = iconSize
            }
        }

        (nativeLayout.findViewById(R.id.mopub_native_call_to_action) as TextView?)?.let { btn ->
            btn.layoutParams.height = (bottomHeightBase * 0.8).toInt()

            // ボタンの文字サイズ調整
            val buttonTextSize = bottomHeightBase * 0.3
            // Text sizes are set in raw pixels, so they follow the container rather than the
            // screen density. For example, a bottom area of 72 gives 21.6 px here.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize.toFloat())
        }

        (nativeLayout.findViewById(R.id.mopub_native_title) as TextView?)?.let {
            // With a bottom area of 72, the title is 28.8 px, twice the body text's 14.4 px.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, (bottomHeightBase * 0.4).toFloat())
        }

        (nativeLayout.findViewById(R.id.mopub_native_text) as TextView?)?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, (bottomHeightBase * 0.2).toFloat())
        }
    }
    
    override fun play() {
        super.play()
        // The banner starts viewability checking once, after a view has loaded. The flag stops
        // repeated play calls from creating more checkers.
        if (!isNativeType() && mRectangleView != null && !viewableCheckerStarted) {
            viewableCheckerStarted = true
            createViewableChecker()
        }
    }
}
