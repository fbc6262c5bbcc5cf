/*
 * Rectangle ad worker built on its banner parent, adding only the key pass-through.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public final class RectangleWorker_Fyber extends BannerWorker_Fyber {


    public RectangleWorker_Fyber(String adNetworkKey) {
        super(adNetworkKey);
    }
}
