/*
 * Shows an ADG banner inside a CustomBannerAdContainer. attach builds the ADG view, gives it the
 * location id from resources, the SP frame size and a listener bound to this object, then inserts
 * it into the container. resume and pause forward to the view's start and pause while a view
 * exists. detach removes and clears the view and drops the reference, so resume and pause do
 * nothing until attach runs again.
 */
package app.banner;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.ADG;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.presentation.view.banner.CustomBannerAdContainer;

import ads.BannerAd;

public final class AdgBannerAd extends BannerAd {
    /**
     * Set by attach and set to null by detach; every other method checks it for null before use.
     */
    public ADG adView;

    @Override // ads.BannerAd
    public final void attach(CustomBannerAdContainer customBannerAdContainer) {
        Context context = customBannerAdContainer.getContext();
        ADG adg = new ADG(context);
        this.adView = adg;
        // string resource holding the ADG location id
        adg.setLocationId(context.getResources().getString(R.string.adg_location_id));
        this.adView.setAdFrameSize(ADG.AdFrameSize.SP);
        this.adView.setAdListener(new AdgBannerAdListener(this));
        // Index 0 draws the view beneath the container's other children. It is sized wrap-content
        // on both axes and centred horizontally.
        customBannerAdContainer.addView(this.adView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    @Override // ads.BannerAd
    public final void detach(CustomBannerAdContainer customBannerAdContainer) {
        // A detach before any attach, or a second detach, does nothing.
        if (this.adView != null) {
            customBannerAdContainer.removeView(this.adView);
            this.adView.removeAllViews();
            this.adView = null;
        }
    }

    @Override // ads.BannerAd
    public final void resume() {
        if (this.adView != null) {
            this.adView.start();
        }
    }

    @Override // ads.BannerAd
    public final void pause() {
        if (this.adView != null) {
            this.adView.pause();
        }
    }

    public AdgBannerAd() {
        super(0);
    }
}
