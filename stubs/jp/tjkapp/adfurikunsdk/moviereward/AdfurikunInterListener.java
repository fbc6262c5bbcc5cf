// Stand-in for jp.tjkapp.adfurikunsdk.moviereward.AdfurikunInterListener, Adfurikun's interstitial callbacks.
package jp.tjkapp.adfurikunsdk.moviereward;

public interface AdfurikunInterListener {
    void onPrepareSuccess(boolean flag);

    void onPrepareFailure(AdfurikunMovieError error);

    void onStartShowing(MovieData data);

    void onStartPlaying(MovieData data);

    void onFinishedPlaying(MovieData data);

    void onFailedPlaying(MovieData data, AdfurikunMovieError error);

    void onAdClose(MovieData data);

    void onClick(MovieData data);
}
