/*
 * Maps an ADG native ad onto Article fields. bind copies the title, description and main image
 * URL, leaving each null when the ad lacks it.
 */
package net.pelbera.bulknavi.domain.entity;

import com.socdm.d.adgeneration.nativead.ADGNativeAd;

public class AdGenerationAdArticle extends Article {

    public AdType adType;
    public ADGNativeAd adgNativeAd;
    public String adInfo;

    public void bind(ADGNativeAd ad,String adInfo) {
        adType = AdType.ADG;
        this.adgNativeAd = ad;
        title = (ad.getTitle() != null) ? ad.getTitle().getText() : null;
        description = (ad.getDesc() != null) ? ad.getDesc().getValue() : null;
        eyeCatchUrl = (ad.getMainImage() != null) ? ad.getMainImage().getUrl() : null;
        // When a sponsored label exists it becomes the source and adInfo is kept separately.
        // Otherwise adInfo is shown as the source and the field is blanked.
        if (ad.getSponsored() != null) {
            source = ad.getSponsored().getValue();
            this.adInfo = adInfo;
        } else {
            source = adInfo;
            this.adInfo = "";
        }
    }

    public enum AdType {
        ADG
    }
}
