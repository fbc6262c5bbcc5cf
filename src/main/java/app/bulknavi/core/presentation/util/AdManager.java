/*
 * One shared holder whose loaded flag NativeAdListener sets once an ad is bound.
 */
package app.bulknavi.core.presentation.util;

import com.socdm.d.adgeneration.ADG;

/** Holds the native ad request of the article list; each list load replaces it. */
public final class AdManager {
    public static final AdManager INSTANCE = new AdManager();

    public boolean loaded;
    public ADG adg;

    private AdManager() {
    }
}
