/*
 * Base of the banner slots; subclasses supply the life-cycle steps that the container calls.
 */
package ads;

import net.pelbera.bulknavi.presentation.view.banner.CustomBannerAdContainer;

/**
 * A banner slot of CustomBannerAdContainer: attach when the container picks it, resume and pause
 * with the screen, detach when the screen's view goes.
 */
public abstract class BannerAd {

    /**
     * The slots pass 0; no other kind exists.
     */
    public BannerAd(int kind) {
    }

    /**
     * The container is passed to both attach and detach, so a subclass need not keep a reference
     * to it.
     */
    public abstract void attach(CustomBannerAdContainer customBannerAdContainer);

    public abstract void detach(CustomBannerAdContainer customBannerAdContainer);

    public abstract void pause();

    public abstract void resume();
}
