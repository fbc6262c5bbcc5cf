/*
 * Reuses the banner worker as is for rectangle ads, forwarding only the key.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public final class RectangleWorker_IronSource extends BannerWorker_IronSource {

    public RectangleWorker_IronSource(String adNetworkKey) {
        super(adNetworkKey);
    }

}
