/*
 * Lazily creates one process-wide holder that wires the security components together. It builds
 * Components from the context, BitFlags over its primary store, the shared ConfigProvider and a
 * ThreatContext, and then the SecurityMonitor, whose constructor starts checks and threads
 * straight away. Only the first call's context and config are ever used.
 */
package app.security;

import android.annotation.SuppressLint;
import android.content.Context;

import app.config.ArrayProvider;
import app.integrity.Components;
import app.integrity.BitFlags;
import app.integrity.ThreatContext;

public final class SdkHolder {
    /**
     * The static field keeps the monitor and the Context it holds alive for the life of the
     * process.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile SdkHolder instance;
    public final BitFlags flags;
    public final SecurityMonitor monitor;

    public SdkHolder(final Context context, final ArrayProvider config) {
        Components components = new Components(context);
        this.flags = new BitFlags(components.getPrimaryStore());

        // If ConfigProvider was already created with another ArrayProvider, that instance is used
        // here, while this config still goes to ThreatContext and SecurityMonitor.
        final ConfigSource configProvider = ConfigProvider.getInstance(config);
        final ThreatContext threatContext = ThreatContext.create(components, config, context,
                configProvider.getArrayValues());
        // Built last, since its constructor begins registering, scanning and scheduling
        // immediately.
        this.monitor = new SecurityMonitor(context, flags,
                components.getPrimaryStore()
                        .getGenerated(), threatContext, configProvider, config);
    }

    public static SdkHolder getInstance(final Context context, final ArrayProvider config) {
        if (instance == null) {
            synchronized (SdkHolder.class) {
                if (instance == null) {
                    instance = new SdkHolder(context, config);
                }
            }
        }

        return instance;
    }
}
