/*
 * Holds a timeout in milliseconds, read by HttpFetcher for connect and read timeouts, and
 * implements the DynamiteModule IVersions interface: zza returns timeoutMillis and zzb always
 * returns 0.
 */
package app.net;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class TimeoutSetting implements DynamiteModule.VersionPolicy.IVersions {
    public final int kind;
    public int timeoutMillis;

    public TimeoutSetting(int timeoutMillis, int kind) {
        this.kind = kind;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * HttpURLConnection treats a zero timeout as no timeout.
     */
    public TimeoutSetting() {
        this.kind = 1;
        this.timeoutMillis = 0;
    }

    @Override
    public final int zzb(Context context, String str, boolean z) {
        return 0;
    }

    @Override
    public final int zza(Context context, String str) {
        return this.timeoutMillis;
    }

    @Override
    public String toString() {
        // Only kind 0 prints as the number with ms, such as 5000ms.
        switch (this.kind) {
            case 0:
                return this.timeoutMillis + "ms";
            default:
                return super.toString();
        }
    }
}
