// Stand-in for jp.tjkapp.adfurikunsdk.moviereward.AdfurikunObject, the base of Adfurikun's ad objects;
// the activity lifecycle forwards are no-ops here.
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunObject {
    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
