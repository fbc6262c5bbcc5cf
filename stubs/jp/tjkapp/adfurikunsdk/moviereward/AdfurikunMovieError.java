// Stand-in for jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError, an Adfurikun load/play error.
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunMovieError {
    private final String errorMessage;

    public AdfurikunMovieError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
