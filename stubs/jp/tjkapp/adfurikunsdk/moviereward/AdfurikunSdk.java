// Stand-in for jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk, the Adfurikun SDK entry point (not on Maven Central).
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Application;

public class AdfurikunSdk {
    public static void init(Application application) {
    }
}
