/*
 * Chooses and owns the banner behind a screen's ad area. The integer resources banner_type_adg and
 * banner_type_fake decide which BannerAd is built, so a type must match those resource values.
 * After setAdSize, resume, pause and destroy forward to that banner. When no banner was made, they
 * do nothing.
 */
package net.pelbera.bulknavi.presentation.view.banner;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ads.BannerAd;

import app.banner.AdgBannerAd;
import app.banner.FakeBannerAd;

import net.pelbera.bulknavi.R;

/**
 * The banner area under a screen. setAdSize picks the slot for the screen's banner type and
 * attaches it; the screen then resumes, pauses and destroys it.
 */
public class CustomBannerAdContainer extends FrameLayout {
    /**
     * Null for banner_type_none (and any unknown type): the screens check for that.
     */
    public BannerAd bannerAd;

    public CustomBannerAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(int type) {
        Resources res = getResources();
        // The type is compared with resource values read at call time, not with constants in code.
        if (type == res.getInteger(R.integer.banner_type_adg)) {
            bannerAd = new AdgBannerAd();
        } else if (type == res.getInteger(R.integer.banner_type_fake)) {
            bannerAd = new FakeBannerAd();
        } else {
            bannerAd = null;
            // An unknown type returns before attach, so nothing is attached.
            return;
        }
        bannerAd.attach(this);
    }

    public void resume() {
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    public void pause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    public void destroy() {
        if (bannerAd != null) {
            // Destroy detaches the banner from this container; the reference itself stays in
            // bannerAd.
            bannerAd.detach(this);
        }
    }
}
