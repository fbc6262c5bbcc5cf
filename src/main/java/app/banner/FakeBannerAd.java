package app.banner;

import net.pelbera.bulknavi.presentation.view.banner.CustomBannerAdContainer;

import logging.Log2;

import ads.BannerAd2;

/**
 * Every lifecycle call only writes a log line. No view is created, so attach adds nothing to the
 * container.
 */
public final class FakeBannerAd extends BannerAd2 {
    @Override // ads.BannerAd2
    public final void attach(CustomBannerAdContainer customBannerAdContainer) {
        Log2.log("FakeBannerAd#init");
    }

    @Override // ads.BannerAd2
    public final void detach(CustomBannerAdContainer customBannerAdContainer) {
        Log2.log("FakeBannerAd#onDestroy");
    }

    @Override // ads.BannerAd2
    public final void pause() {
        Log2.log("FakeBannerAd#onPause");
    }

    @Override // ads.BannerAd2
    public final void resume() {
        Log2.log("FakeBannerAd#onResume");
    }

    public FakeBannerAd() {
        super(0);
    }
}
