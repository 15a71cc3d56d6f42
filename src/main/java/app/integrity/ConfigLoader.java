/*
 * Value object holding a package name, installer package and signing hash exactly as given,
 * exposed through DeviceIdentity. Factory.create reads all three from a live Context. The
 * installer and the hash come from Provider's static helpers, so either may be null.
 */
package app.integrity;

import android.content.Context;

/**
 * The running app's identity: package name, installer and signing certificate hash.
 */
public final class ConfigLoader implements DeviceIdentity {
    /**
     * Shared factory with no fields; create builds a new ConfigLoader on every call.
     */
    public static final Factory factory = new Factory();

    public final String packageName;
    public final String installerName;
    public final String signatureHash;

    public ConfigLoader(String packageName, String installerName, String signatureHash) {
        this.packageName = packageName;
        this.installerName = installerName;
        this.signatureHash = signatureHash;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getInstallerName() {
        return installerName;
    }

    @Override
    public String getSignatureHash() {
        return signatureHash;
    }

    public static final class Factory {
        public ConfigLoader create(Context context) {
            return new ConfigLoader(context.getPackageName(), Provider.getInstallerPackageName(context),
                    Provider.getSignature(context));
        }
    }
}
