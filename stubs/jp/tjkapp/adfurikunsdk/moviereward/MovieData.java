// Stand-in for jp.tjkapp.adfurikunsdk.moviereward.MovieData, the data of a played Adfurikun ad.
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieData {
}
