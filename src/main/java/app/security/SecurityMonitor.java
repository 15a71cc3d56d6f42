/*
 * Builds the reporting and check components and starts them all from its constructor. It creates
 * the ThreatReporter, the ThreatNotifier and the ComponentRegistry, plus a ThreatReceiver that
 * registers itself and starts the ElapsedTimeChecker scheduler. Components reporting isAvailable
 * run on the calling thread. Two background threads then start the scan session, and initialize
 * the remaining components before submitting device info. A ScanTask repeats every 180 seconds. A
 * native library is loaded when the class initializes.
 */
package app.security;

import android.content.Context;

import app.config.ArrayProvider;
import app.integrity.AppThreatScanner;
import app.integrity.BitFlags;
import app.integrity.CheckReport;
import app.integrity.ComponentRegistry;
import app.integrity.ContextInitializer;
import app.integrity.DeviceInfo;
import app.integrity.ElapsedTimeChecker;
import app.integrity.PeriodicStatusLogger;
import app.integrity.Provider;
import app.integrity.SecureStorageManager;
import app.integrity.ScanTask;
import app.integrity.StringDecoder;
import app.integrity.StringMapper;
import app.integrity.ThreatReporter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class SecurityMonitor implements StringMapper {
    static {
        // Runs once at class initialization, before any instance exists. If loading fails, the
        // class cannot be used.
        System.loadLibrary(StringDecoder.decode("AC5FA30F4B2B2E81"));
    }

    /**
     * Static, so constructing a second monitor overwrites the handle of the first schedule.
     */
    public static ScheduledFuture<?> scheduledTask;
    public final Context context;
    public final PeriodicStatusLogger statusLogger;
    public final ComponentRegistry checks;
    public final ThreatReporter reporter;
    public final ThreatReceiver receiver;

    public SecurityMonitor(
            final Context context,
            final BitFlags flags,
            final String token,
            final Provider provider,
            final ConfigSource configProvider,
            final ArrayProvider config
    ) {
        this.context = context;

        this.statusLogger = new PeriodicStatusLogger(context);
        ReportContext reportContext = new ReportContext(new DeviceInfo(context), statusLogger);
        this.reporter = new ThreatReporter(provider, reportContext,
                token, configProvider, this);
        final ThreatNotifier notifier =
                new ThreatNotifier(context, configProvider.getIntegerValues(), statusLogger);
        this.checks = new ComponentRegistry(
                context, flags, reporter, provider,
                configProvider, notifier
        );
        final ElapsedTimeChecker listener = new ElapsedTimeChecker(reporter, notifier);
        this.receiver = new ThreatReceiver(context, listener, statusLogger);
        this.receiver.attach(context);
        this.statusLogger.start();

        // Available components finish initializing on the caller's thread before either background
        // thread starts.
        runImmediateChecks(context);

        startScanAsync(context, config);

        schedulePeriodicScan(context);

        // Started after startScanAsync, but the two threads have no ordering between them and run
        // concurrently.
        startDeferredWork(context);
    }

    private void runInitialScan(final Context context, final ArrayProvider config) {
        SecureStorageManager.INSTANCE.init(context);
        final CheckReport report = CheckReport.of(config);
        checks.initSession(report, null);
        final AppThreatScanner appScanner = checks.appScanner;
        // The registry may have no app scanner. In that case only the session is started.
        if (appScanner != null) {
            appScanner.initialize(context);
        }
    }

    private void runDeferredChecks(final Context context) {
        for (ContextInitializer check : checks.getComponents()) {
            // Together with runImmediateChecks this splits the components by isAvailable, so each
            // non-null one is initialized once, provided isAvailable gives the same answer in both
            // calls.
            if (check != null && !check.isAvailable()) {
                check.initialize(context);
            }
        }

        // Device info is submitted only after every deferred component has initialized.
        reporter.submitDeviceInfo(context);
    }

    public final void startDeferredWork(final Context context) {
        new Thread(() -> runDeferredChecks(context)).start();
    }

    public final void startScanAsync(final Context context, final ArrayProvider config) {
        new Thread(() -> runInitialScan(context, config)).start();
    }

    public final void runImmediateChecks(final Context context) {
        for (ContextInitializer check : checks.getComponents()) {
            if (check != null && check.isAvailable()) {
                check.initialize(context);
            }
        }
    }

    public final Runnable createScanTask(final Context context) {
        return new ScanTask(checks, context);
    }

    public final void schedulePeriodicScan(final Context context) {
        final Runnable runnable = createScanTask(context);
        // A single thread with fixed delay means each run starts 180 s after the previous one
        // ends, so runs never overlap.
        final ScheduledExecutorService scheduledExecutorService =
                Executors.newScheduledThreadPool(1);

        // The first scan runs 180 seconds after construction.
        final long startInterval = 180L;
        final long interval = 180L;
        scheduledTask = scheduledExecutorService.scheduleWithFixedDelay(
                runnable, startInterval, interval,
                TimeUnit.SECONDS
        );
    }

    @Override
    public String map(String key) {
        // Always returns null.
        return null;
    }
}
