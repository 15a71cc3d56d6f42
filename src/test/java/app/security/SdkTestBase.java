/*
 * Starts the SDK the way a host app would and records what it broadcasts, so SDK tests can assert
 * on it. Before each test, the Robolectric app gets a trusted installer and a fixed signature,
 * whose hash is recorded. A marker file is created, and a local receiver collects every
 * ThreatNotifier.ACTION_REPORT broadcast into received. start waits until the SDK's start-up work
 * has finished, and messages drains the collected broadcasts. stopSdk cancels the scheduled tasks
 * and clears the static singletons after every test, so each start builds a new SDK.
 */
package app.security;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.config.ArrayProvider;
import app.integrity.ComponentRegistry;
import app.integrity.HashedPrefStore;
import app.integrity.PrefsFileStore;
import app.integrity.Provider;
import app.integrity.SecureStorageManager;
import app.integrity.StateItem;
import app.integrity.StringDecoder;
import app.integrity.ThreatContext;

/**
 * Starts the SDK as a host app would and records the broadcasts it sends.
 */
public abstract class SdkTestBase {
    protected Application app;
    protected SdkHolder sdk;
    /**
     * Filled by the local receiver, which delivers only when the main looper runs, so it is read
     * through messages.
     */
    protected final List<Intent> received = new ArrayList<>();
    /**
     * The hash of the signature set in setUpApp; config lists it as the only known signing hash.
     */
    protected String signingHash;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.store");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
        // The signature is read only after it has been set, so this hash matches what the SDK
        // computes for the app.
        signingHash = Provider.getSignature(app);
        // The marker an earlier run leaves: under the placeholder key some candidate names hold a '/'.
        File marker = new File(app.getFilesDir().getParent() + PrefsFileStore.markerDir
                + HashedPrefStore.ALIAS_KEYS[0] + PrefsFileStore.markerSuffixes[0] + PrefsFileStore.markerName);
        // Parent directories are created first because createNewFile fails without them; an
        // IOException becomes an AssertionError so setup fails the test.
        marker.getParentFile().mkdirs();
        try {
            marker.createNewFile();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Local broadcasts go only to receivers in this process, so the receiver sees exactly the
        // SDK's reports.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(ThreatNotifier.ACTION_REPORT));
    }

    @After
    public void stopSdk() {
        // Tests also call this midway; it acts only when a test has started the SDK.
        if (sdk != null) {
            sdk.monitor.statusLogger.scheduledTask.cancel(true);
            sdk.monitor.receiver.listener.stopScheduler();
            SecurityMonitor.scheduledTask.cancel(true);
        }
        // Clearing these static fields keeps one start's state from carrying into the next start.
        SdkHolder.instance = null;
        ConfigProvider.instance = null;
        ThreatContext.instance = null;
        SecureStorageManager.initialized = false;
    }

    protected ArrayProvider config(String[] hashes, String[] trustedInstallers, String[] blacklist, String[][] groups) {
        // Every config shares the recorded signing hash, a contact, the store, a session key and
        // the enabled flag; only the four lists vary.
        return new ArrayProvider(true, new String[]{signingHash}, new String[]{"support@example.com"},
                "com.example.store", "session-key", hashes, trustedInstallers, blacklist, groups);
    }

    /** Starts the SDK and waits until its deferred checks and first app scan have finished. */
    protected void start(ArrayProvider config) {
        sdk = SdkHolder.getInstance(app, config);
        // Polls every 20 ms for up to 20 s, until the registry holds at least 9 entries and no
        // thread is inside the monitor's start-up methods; messages() then discards the start-up
        // broadcasts.
        long end = System.currentTimeMillis() + 20000;
        while ((registry().entries.size() < 9 || startWorkRunning()) && System.currentTimeMillis() < end) {
            sleep(20);
        }
        messages();
    }

    private static boolean startWorkRunning() {
        // Takes a snapshot of every live thread's stack and looks for a SecurityMonitor frame in
        // runDeferredChecks or runInitialScan; because it is only a snapshot, the entry count is
        // checked as well.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(SecurityMonitor.class.getName())
                        && (frame.getMethodName().equals("runDeferredChecks") || frame.getMethodName().equals("runInitialScan"))) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void start() {
        // Uses the same trusted store, blacklist and camera permission group that the app-scan
        // test builds its apps around.
        start(config(new String[0], new String[]{"com.example.store"}, new String[]{"com.example.blacklisted"},
                new String[][]{{"android.permission.CAMERA"}}));
    }

    protected ComponentRegistry checks() {
        return sdk.monitor.checks;
    }

    protected app.integrity.StateRegistry registry() {
        return ThreatContext.instance.getStateRegistry();
    }

    protected StateItem.Severity severity(String key) {
        // Fails with a NullPointerException when no entry has been recorded under the key yet.
        return registry().entries.get(key).severity;
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, including pending local broadcast deliveries.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The messages of the broadcasts received since the last call, in order. */
    protected List<String> messages() {
        // Idles first so that broadcasts posted but not yet delivered are included; clearing
        // afterwards makes each call return only newer ones.
        idle();
        List<String> messages = new ArrayList<>();
        for (Intent intent : received) {
            messages.add(intent.getStringExtra(ThreatNotifier.EXTRA_MESSAGE_KEY));
        }
        received.clear();
        return messages;
    }

    /** A name the code hides, as the program decodes it. */
    protected static String decode(String hex) {
        return StringDecoder.decode(hex);
    }

    protected PackageInfo install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Gives each app a source path under /data/app so that it has an APK path like an
        // installed app.
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    /** An installed app holding the camera permission, installed by the given store. */
    protected PackageInfo camera(String packageName, String installer) {
        // Installs the package, then sets the permission fields and install source, and installs
        // it again so the entry carries the granted camera permission.
        PackageInfo info = install(packageName);
        info.requestedPermissions = new String[]{"android.permission.CAMERA"};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).setInstallSourceInfo(packageName, installer, installer);
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }
}
