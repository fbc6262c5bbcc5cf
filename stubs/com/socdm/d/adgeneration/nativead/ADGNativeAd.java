// Stand-in for com.socdm.d.adgeneration.nativead.ADGNativeAd, an AdGeneration native ad's parts.
package com.socdm.d.adgeneration.nativead;

public class ADGNativeAd {
    private final ADGTitle title;
    private final ADGData desc;
    private final ADGImage mainImage;
    private final ADGData sponsored;

    /** For tests: the parts an ad delivered through ADG.adForTest carries (null = part missing). */
    public ADGNativeAd(ADGTitle title, ADGData desc, ADGImage mainImage, ADGData sponsored) {
        this.title = title;
        this.desc = desc;
        this.mainImage = mainImage;
        this.sponsored = sponsored;
    }

    public ADGTitle getTitle() {
        return title;
    }

    public ADGData getDesc() {
        return desc;
    }

    public ADGImage getMainImage() {
        return mainImage;
    }

    public ADGData getSponsored() {
        return sponsored;
    }
}
