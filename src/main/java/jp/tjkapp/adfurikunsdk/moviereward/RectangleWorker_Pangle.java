/*
 * Thin rectangle subclass: every behavior comes from the inherited banner worker.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public final class RectangleWorker_Pangle extends BannerWorker_Pangle {

    public RectangleWorker_Pangle(String adNetworkKey) {
        super(adNetworkKey);
    }

}
