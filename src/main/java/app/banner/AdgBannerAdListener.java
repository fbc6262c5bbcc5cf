/*
 * Listens to an ADG banner's events; only a failed load acts, restarting the banner's view for any
 * error other than the three listed.
 */
package app.banner;

import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import timber.log.Timber;

public final class AdgBannerAdListener extends ADGListener {
    /**
     * The owning banner; its adView is read afresh on each failure rather than captured here.
     */
    public final AdgBannerAd banner;

    public AdgBannerAdListener(AdgBannerAd bannerAd) {
        this.banner = bannerAd;
    }

    @Override // com.socdm.adgeneration.ADGListener
    public final void onClickAd() {
        // Logged at debug level, which ReportingTree drops.
        Timber.d("click ADG banner Ad.");
    }

    /**
     * A successful load needs no action here.
     */
    @Override // com.socdm.adgeneration.ADGListener
    public final void onReceiveAd() {
    }

    @Override // com.socdm.adgeneration.ADGListener
    public final void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
        // Limit, no-fill and connection errors are ignored. Any other error calls start() on the
        // view again, unless detach has already cleared it.
        switch (errorCode) {
            case EXCEED_LIMIT:
            case NO_AD:
            case NEED_CONNECTION:
                // These three errors end the cycle without a restart.
                break;
            default:
                AdgBannerAd adgBannerAd = this.banner;
                if (adgBannerAd.adView != null) {
                    adgBannerAd.adView.start();
                    break;
                }
                break;
        }
    }
}
