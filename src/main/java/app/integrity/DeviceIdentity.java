/*
 * Supplies a package name, installer name and signature hash, each possibly null.
 */
package app.integrity;

import androidx.annotation.Nullable;

public interface DeviceIdentity {

    @Nullable
    String getPackageName();

    @Nullable
    String getInstallerName();

    @Nullable
    String getSignatureHash();
}
