// Stand-in for com.socdm.d.adgeneration.nativead.ADGNativeAd, an AdGeneration native ad's parts.
package com.socdm.d.adgeneration.nativead;

public class ADGNativeAd {
    private final ADGTitle title;
    private final ADGData desc;
    private final ADGImage mainImage;
    private final ADGImage iconImage;
    private final ADGData sponsored;

    /** For tests: the parts an ad delivered through ADG.adForTest carries (null = part missing). */
    public ADGNativeAd(ADGTitle title, ADGData desc, ADGImage mainImage, ADGImage iconImage, ADGData sponsored) {
        this.title = title;
        this.desc = desc;
        this.mainImage = mainImage;
        this.iconImage = iconImage;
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

    public ADGImage getIconImage() {
        return iconImage;
    }

    public ADGData getSponsored() {
        return sponsored;
    }
}
