/*
 * Builds each security check of one SDK start. The shared reporter, flag store and notifier go to
 * every check that takes them, and the Provider's app info or identity go to the checks that need
 * them. getComponents lists the checks for the code that starts them with the app's context.
 * initSession later adds the app scanner, which is never in that list.
 */
package app.integrity;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import app.security.ConfigSource;
import app.security.ThreatNotifier;

/**
 * Creates every check once with the reporter, flags, provider and notifier of one SDK start.
 */
public final class ComponentRegistry {
    public final ThreatReporter reporter;
    public final ThreatNotifier notifier;
    public final RootCheck rootCheck;
    public final EmulatorDetector emulatorCheck;
    public final AntiTamperChecker debugCheck;
    public final RootDetectionTask integrityCheck;
    /**
     * Null when the device has no keyguard service.
     */
    public final EnabledCheck screenLockCheck;
    public final VpnCheck vpnCheck;
    public final SecureSettingCheck secureSettingCheck;
    public final ProbeTask fridaCheck;
    public final KeystoreIntegrityCheck keystoreCheck;
    public final RootProbe rootProbe;
    public final ScanState scanState;
    /**
     * Not final, and null until initSession runs; each call replaces the scanner.
     */
    public AppThreatScanner appScanner;

    public ComponentRegistry(Context context, BitFlags flags, ThreatReporter reporter, Provider provider,
                             ConfigSource config, ThreatNotifier notifier) {
        this.reporter = reporter;
        this.notifier = notifier;
        this.rootCheck = new RootCheck(reporter, flags, notifier);
        this.emulatorCheck = new EmulatorDetector(reporter, flags, notifier);
        this.debugCheck = new AntiTamperChecker(reporter, flags, notifier);
        // Only this check gets the app info, and only the keystore check gets the identity from
        // the provider.
        this.integrityCheck = new RootDetectionTask(reporter, flags, notifier, provider.getAppInfo());
        KeyguardHelper keyguard = KeyguardHelper.fromContext(context);
        // The check is built only when fromContext returns a helper, so anyone walking the
        // components must skip a missing entry.
        this.screenLockCheck = keyguard == null ? null : new EnabledCheck(keyguard, flags, notifier);
        this.vpnCheck = new VpnCheck(reporter, notifier);
        this.secureSettingCheck = new SecureSettingCheck(reporter, notifier);
        this.fridaCheck = new ProbeTask(reporter, notifier);
        this.keystoreCheck = new KeystoreIntegrityCheck(reporter, notifier, context, provider.getIdentity());
        this.rootProbe = new RootProbe(context, flags, notifier);
        this.scanState = new ScanState(reporter, context);
    }

    /**
     * Every check; the keyguard check is null on a device without a keyguard service.
     */
    public List<ContextInitializer> getComponents() {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove checks. The
        // order here is the order callers see.
        return Arrays.asList(rootCheck, emulatorCheck, debugCheck, integrityCheck, screenLockCheck,
                vpnCheck, secureSettingCheck, fridaCheck, keystoreCheck, rootProbe, scanState);
    }

    /**
     * Prepares the app scan over the host's lists; a null report leaves the scan with nothing to do.
     */
    public void initSession(ValueSource report, ScanOptions options) {
        // Each call builds a fresh scanner from the shared reporter and notifier, dropping any
        // earlier one.
        this.appScanner = new AppThreatScanner(reporter, notifier, report, options);
    }
}
