/*
 * The interface through which checks and reports read facts about the app. Two static helpers read
 * the installer and the signing hash straight from a Context; ConfigLoader.Factory uses both.
 */
package app.integrity;

import android.content.Context;

/**
 * What the reports and checks know of the running app; ThreatContext holds it.
 */
public interface Provider {
    StateRegistry getStateRegistry();

    ActionConfig getAppInfo();

    String getSessionKey();

    DeviceIdentity getIdentity();

    String getAppId();

    String getVersionName();

    String getInstallerName();

    /**
     * The package that installed this app, or null when none is recorded.
     */
    static String getInstallerPackageName(Context context) {
        try {
            // The package manager throws IllegalArgumentException for an unknown package name;
            // that case is turned into null here.
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The hash of this app's signing certificate, or null when it cannot be read.
     */
    static String getSignature(Context context) {
        return CertificateNatives.getSignatureHash(context, new String[0]);
    }
}
