package net.pelbera.bulknavi.presentation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.nativead.ADGData;
import com.socdm.d.adgeneration.nativead.ADGImage;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;
import com.socdm.d.adgeneration.nativead.ADGTitle;

import net.pelbera.bulknavi.domain.entity.AdGenerationAdArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdGenerationAdViewTest {

    /** Loads one native ad the way the article list does and binds it into a row's article. */
    private AdGenerationAdArticle load(Activity activity, ADGNativeAd delivered) {
        ADG.adForTest = delivered;
        AdGenerationAdArticle article = new AdGenerationAdArticle();
        ADG adg = new ADG(activity);
        adg.setUsePartsResponse(true);
        adg.setAdListener(new ADGListener() {
            @Override
            public void onReceiveAd() {
            }

            @Override
            public void onReceiveAd(Object ad) {
                article.bind((ADGNativeAd) ad, "PR");
            }

            @Override
            public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
            }
        });
        adg.start();
        ShadowLooper.idleMainLooper();
        return article;
    }

    @Test
    public void deliveredAdFillsTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // an ad with a main image and no icon
        AdGenerationAdArticle article = load(activity, new ADGNativeAd(new ADGTitle("Ad title"),
                new ADGData("Ad text"), new ADGImage("http://127.0.0.1/main.png"), null, new ADGData("Sponsor")));
        assertEquals("Ad title", article.title);
        assertEquals("Ad text", article.description);
        assertEquals("http://127.0.0.1/main.png", article.eyeCatchUrl);
        assertEquals("Sponsor", article.source);
        assertEquals("PR", article.adInfo);

        AdGenerationAdView row = new AdGenerationAdView(activity);
        assertNotNull(row.container);
        assertNotNull(row.title);
        assertNotNull(row.eyeCatch);
        new AdGenerationAdView_ViewBinding(row, row).unbind();
        assertNull(row.title);
    }

    @Test
    public void adWithoutSponsorOrImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdGenerationAdArticle article = load(activity, new ADGNativeAd(new ADGTitle("Ad title"),
                null, null, new ADGImage("http://127.0.0.1/icon.png"), null));
        assertNull(article.description);
        assertNull(article.eyeCatchUrl);
        assertEquals("PR", article.source);
        assertEquals("", article.adInfo);
        // nothing delivered: the article stays empty
        assertNull(load(activity, null).title);
    }
}
