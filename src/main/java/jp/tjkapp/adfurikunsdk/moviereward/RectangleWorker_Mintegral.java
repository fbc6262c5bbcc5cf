/*
 * Rectangle variant of its banner parent; construction forwards the ad network key only.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public final class RectangleWorker_Mintegral extends BannerWorker_Mintegral {

    public RectangleWorker_Mintegral(String adNetworkKey) {
        super(adNetworkKey);
    }

}
