/*
 * Wraps KeyguardManager to report whether the device is protected by a secure lock. fromContext
 * returns null when the system service is unavailable, so callers must check for null before
 * calling isSecure.
 */
package app.integrity;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class KeyguardHelper {
    public final KeyguardManager keyguardManager;

    public KeyguardHelper(@NonNull KeyguardManager keyguardManager) {
        this.keyguardManager = keyguardManager;
    }

    @Nullable
    public static KeyguardHelper fromContext(Context context) {
        // Both getSystemService(Class) and isDeviceSecure require API level 23.
        KeyguardManager manager = context.getSystemService(KeyguardManager.class);
        return manager != null ?new KeyguardHelper(manager) : null;
    }

    public boolean isSecure() {
        return checkDeviceSecure();
    }

    public final boolean checkDeviceSecure() {
        return keyguardManager.isDeviceSecure();
    }
}
