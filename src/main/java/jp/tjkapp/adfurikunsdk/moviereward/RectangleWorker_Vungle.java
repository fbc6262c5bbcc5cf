/*
 * Rectangle ad worker identical to its banner parent apart from its type.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public final class RectangleWorker_Vungle extends BannerWorker_Vungle {

    public RectangleWorker_Vungle(String adNetworkKey) {
        super(adNetworkKey);
    }

}
