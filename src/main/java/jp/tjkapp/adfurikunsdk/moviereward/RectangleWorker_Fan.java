/*
 * Rectangle ad worker reusing its native-ad parent unchanged, passing the key through.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public class RectangleWorker_Fan extends NativeAdWorker_Fan {

    public RectangleWorker_Fan(String adNetworkKey) {
        super(adNetworkKey);
    }
}
