/*
 * Singleton whose placement is read from RemoteConfig again on every call rather than cached here.
 */
package config;

import remoteconfig.RemoteConfig;

/**
 * Where the interstitial shows ("splash", "detail"), as remote config's "interstitial_timing"
 * says.
 */
public final class AdConfig {
    private static final AdConfig instance = new AdConfig();

    public static AdConfig getInstance() {
        return instance;
    }

    public String getPlacement() {
        return RemoteConfig.getInstance().getString("interstitial_timing");
    }
}
