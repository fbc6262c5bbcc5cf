/*
 * Tests how CustomBannerAdContainer picks a banner implementation from the integer banner-type
 * resources, and how the ADG failure listener decides whether to restart the ad view. Each
 * container is built in code on a fresh Robolectric Activity, and the failures are fed to the
 * listener directly, with no network.
 */
package net.pelbera.bulknavi.presentation.view.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;

import app.banner.AdgBannerAd;
import app.banner.AdgBannerAdListener;
import app.banner.FakeBannerAd;

import com.socdm.d.adgeneration.ADGConsts;

import net.pelbera.bulknavi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Helpers;

@RunWith(RobolectricTestRunner.class)
public class CustomBannerAdContainerTest {

    @Before
    public void setUp() {
        Helpers.reset();
    }

    private CustomBannerAdContainer container() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The null attribute set matches building the view in code rather than from a layout.
        return new CustomBannerAdContainer(activity, null);
    }

    @Test
    public void bannerTypesAndErrorRestart() {
        CustomBannerAdContainer container = container();
        Resources res = container.getResources();
        container.setAdSize(res.getInteger(R.integer.banner_type_none));
        // The none type creates no banner at all.
        assertNull(container.bannerAd);
        container.setAdSize(res.getInteger(R.integer.banner_type_fake));
        assertTrue(container.bannerAd instanceof FakeBannerAd);
        // The fake banner is created, but no child view is added to the container.
        assertEquals(0, container.getChildCount());

        container = container();
        container.setAdSize(res.getInteger(R.integer.banner_type_adg));
        AdgBannerAd banner = (AdgBannerAd) container.bannerAd;
        // The listener is wrapped round the same banner the container holds, so the started flag
        // checked below belongs to that banner's adView.
        AdgBannerAdListener listener = new AdgBannerAdListener(banner);
        // limit, no ad and no connection leave the banner stopped; other errors restart it
        for (ADGConsts.ADGErrorCode code : new ADGConsts.ADGErrorCode[] {
                ADGConsts.ADGErrorCode.EXCEED_LIMIT, ADGConsts.ADGErrorCode.NO_AD,
                ADGConsts.ADGErrorCode.NEED_CONNECTION}) {
            listener.onFailedToReceiveAd(code);
            // This is checked after each of the three codes, so none of them starts the view.
            assertFalse(banner.adView.started);
        }
        listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.COMMUNICATION_ERROR);
        // A communication error is not one of the three stopping codes, so the listener starts the
        // view again.
        assertTrue(banner.adView.started);
        // after the screen destroyed it, an error restarts nothing
        container.destroy();
        listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.COMMUNICATION_ERROR);
        // After destroy() the adView is null, and the later error neither throws nor creates a new
        // view.
        assertNull(banner.adView);
    }
}
