/*
 * Adds no behavior; rectangle ads run entirely through the inherited native-ad worker.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public class RectangleWorker_FiveCustom extends NativeAdWorker_FiveCustom {

    public RectangleWorker_FiveCustom(String adNetworkKey) {
        super(adNetworkKey);
    }
}
