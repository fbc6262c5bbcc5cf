/*
 * Provides static calls for runtime permissions: checks go through ContextCompat and requests go
 * through the given Fragment.
 */
package permissions;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runtime permission check and request. The request goes through the fragment, so its result comes
 * back to that fragment's onRequestPermissionsResult.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // This yields PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, as ContextCompat
        // does.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // The fragment must be attached to an activity, or the request throws.
        fragment.requestPermissions(permissions, requestCode);
    }
}
