/*
 * Starts an optional network-monitoring library through reflection when debug is 1, the
 * minimum-version check passes and the session falls within the sampling rate. The result is
 * latched in initialized, and once it is set, later calls do nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;

import java.util.Random;

public final class AdfurikunNetworkMonitoringUtil {
    public static final String NETWORK_MONITOR_CLASS_NAME = "jp.co.glossom.adfnetworkmonitoring.AdfNetworkMonitoring";
    public static Boolean initialized;
    public static final AdfurikunNetworkMonitoringUtil INSTANCE;

    public final void start(Context context, String minSdkVersion, String appSecret, String adInfoConfig, int debug, String minimumVersion, int samplingRate) {
        // Calls with a null context or debug other than 1 leave initialized null, so a later call
        // can still start monitoring.
        if (initialized == null && context != null && debug == 1) {
            // The check is plain string order: a minimumVersion of "3.3.0" sorts after "3.22.0"
            // and stops monitoring.
            if (!kotlin.text.StringsKt.isBlank(minimumVersion) && "3.22.0".compareTo(minimumVersion) < 0) {
                initialized = false;
                return;
            }

            // Only a samplingRate percentage of sessions starts monitoring
            if (samplingRate < 100 && (samplingRate <= 0 || samplingRate <= (new Random()).nextInt(100))) {
                // Reached for a rate of 0 or less, or when the draw is at or above the rate; with
                // 30, draws 30 to 99 land here, about 70 percent of sessions.
                initialized = false;
                return;
            }

            try {
                if (INSTANCE.classExists()) {
                    Class.forName(NETWORK_MONITOR_CLASS_NAME).getMethod("initialize", Context.class, String.class, String.class, String.class).invoke(null, context, minSdkVersion, appSecret, adInfoConfig);
                }
            } catch (Exception e) {
                ;
            }

            // Set true even when the class is absent or the call threw, so there is no retry.
            initialized = true;
        }

    }

    private final boolean classExists() {
        boolean result = false;

        try {
            Class.forName(NETWORK_MONITOR_CLASS_NAME);
            result = true;
        } catch (ClassNotFoundException e) {
        }

        return result;
    }

    static {
        INSTANCE = new AdfurikunNetworkMonitoringUtil();
    }
}
