/*
 * Banner implementation that shows nothing: each of the four lifecycle methods only writes a debug
 * line through Timber, so the container gets no view and no state is kept.
 */
package app.banner;

import net.pelbera.bulknavi.presentation.view.banner.CustomBannerAdContainer;

import timber.log.Timber;

import ads.BannerAd;

public final class FakeBannerAd extends BannerAd {
    @Override // ads.BannerAd
    public final void attach(CustomBannerAdContainer customBannerAdContainer) {
        Timber.d("FakeBannerAd#init");
    }

    @Override // ads.BannerAd
    public final void detach(CustomBannerAdContainer customBannerAdContainer) {
        Timber.d("FakeBannerAd#onDestroy");
    }

    @Override // ads.BannerAd
    public final void pause() {
        Timber.d("FakeBannerAd#onPause");
    }

    @Override // ads.BannerAd
    public final void resume() {
        Timber.d("FakeBannerAd#onResume");
    }

    public FakeBannerAd() {
        super(0);
    }
}
