// Stand-in for com.socdm.d.adgeneration.nativead.ADGImage, a native ad's image part (main image, icon).
package com.socdm.d.adgeneration.nativead;

public class ADGImage {
    private final String url;

    public ADGImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
