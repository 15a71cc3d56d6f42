/*
 * Exercises the SDK's checks one at a time through the instance that SdkTestBase.start builds with
 * SdkHolder.getInstance. Each test changes the Robolectric device state a check reads, such as
 * build tags, package flags, keyguard, network capabilities or secure settings, and then triggers
 * that check. It then asserts three things: the messages broadcast since the previous messages()
 * call, the severity recorded under a key in the state registry, and the bits set in sdk.flags.
 * start drains the start-up broadcasts, so every assertion sees only what the check just sent.
 * stopSdk runs after every test, and some tests also call it midway to restart the SDK.
 */
package app.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.aheaditec.talsec_security.security.api.SuspiciousAppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.integrity.AccessibilityReport;
import app.integrity.ApiConstants;
import app.integrity.AppInfoReport;
import app.integrity.BaseEvent;
import app.integrity.BaseKeyCheck;
import app.integrity.CheckReport;
import app.integrity.CheckTask;
import app.integrity.ConfigStrings;
import app.integrity.CounterFlushTask;
import app.integrity.DeviceBuildInfo;
import app.integrity.DeviceReport;
import app.integrity.ElapsedTimeChecker;
import app.integrity.FlagCheck;
import app.integrity.GaugeFlushTask;
import app.integrity.InfoCache;
import app.integrity.JsonPair;
import app.integrity.JsonWritable;
import app.integrity.NameAndValues;
import app.integrity.PeriodicStatusLogger;
import app.integrity.PublicKeyStore;
import app.integrity.ResultReporter;
import app.integrity.ScanCheck;
import app.integrity.SettingsToggle;
import app.integrity.StateItem;
import app.integrity.ThreatCheckTask;
import app.integrity.ThreatContext;
import app.integrity.ThreatReportBase;
import app.integrity.ThreatReporter;

/**
 * One test a job, each through the SDK as SdkHolder.getInstance joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest extends SdkTestBase {

    /**
     * Reads one bit of the persisted flag bytes: byteIndex picks the byte and bitIndex the bit
     * inside it, so byteIndex 1 with bitIndex 3 tests bits[1] & 8.
     */
    private boolean bit(InfoCache.SettingKey key) {
        return (sdk.flags.bits[key.byteIndex] & (1 << key.bitIndex)) != 0;
    }

    @Test
    public void rootCheckReportsRoot() {
        start();
        // Build tags are set to a value the root check treats as a root sign, so the check
        // broadcasts GaugeFlushTask.FLAG_KEY and marks the gauge entry SEVERE.
        ShadowBuild.setTags(decode("AB5FB30E14293F812D"));
        checks().rootCheck.runChecks(app);
        assertEquals(List.of(GaugeFlushTask.FLAG_KEY), messages());
        assertEquals(StateItem.Severity.SEVERE, severity(GaugeFlushTask.GAUGE_KEY));
    }

    @Test
    public void emulatorScanReportsAnEmulatorBuild() {
        start();
        // The default Robolectric build is not taken for an emulator, so the first pass broadcasts
        // nothing.
        checks().emulatorCheck.runDetection(app);
        assertEquals(List.of(), messages());
        // Using the first entry of EMULATOR_PRODUCTS as the product name is enough for the next
        // pass to report an emulator.
        ShadowBuild.setProduct(ApiConstants.EMULATOR_PRODUCTS[0]);
        checks().emulatorCheck.runDetection(app);
        assertEquals(List.of(ScanCheck.SCAN_TAG), messages());
        assertEquals(StateItem.Severity.SEVERE, severity(ScanCheck.SCAN_TAG));
        // A rule without a name hashes too, as in a set.
        assertTrue(new HashSet<>(List.of(new NameAndValues(null, null))).contains(new NameAndValues(null, null)));
    }

    @Test
    public void debuggableAppIsReported() {
        start();
        checks().debugCheck.runChecks(app);
        assertEquals(List.of(), messages());
        // The debug check reads FLAG_DEBUGGABLE from the app's shared ApplicationInfo, and on
        // finding it both broadcasts and sets the CHECK_RESULT bit.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        checks().debugCheck.runChecks(app);
        assertEquals(List.of(BaseKeyCheck.LOG_TAG), messages());
        assertTrue(bit(InfoCache.SettingKey.CHECK_RESULT));
    }

    @Test
    public void integrityCheckFlagsUntrustedInstallerAndForeignSignature() {
        start();
        // With the installer and signature that SdkTestBase sets, which match the configured
        // trusted store and signing hash, the check finds nothing and the entry stays NORMAL.
        checks().integrityCheck.runCheck(app);
        assertEquals(List.of(), messages());
        assertEquals(StateItem.Severity.NORMAL, severity(CounterFlushTask.SETTINGS_KEY));

        // A different certificate gives a signing hash that is not in the config, which raises the
        // entry to SEVERE.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082ffff")};
        checks().integrityCheck.runCheck(app);
        assertEquals(StateItem.Severity.SEVERE, severity(CounterFlushTask.SETTINGS_KEY));

        // The SDK is restarted around the installer change, and start drains the restart's own
        // broadcasts, so the assertion below sees only what the next check sends.
        stopSdk();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.unknown.store");
        start();
        checks().integrityCheck.runCheck(app);
        assertEquals(List.of(CounterFlushTask.FLAG_KEY), messages());
    }

    @Test
    public void hookProbeIsCleanAndRootProbeFollowsTheRootBinaries() throws Exception {
        start();
        // The hook probe finds nothing in the test environment and leaves its entry NORMAL.
        checks().fridaCheck.applyChecks(app);
        assertEquals(StateItem.Severity.NORMAL, severity(ThreatCheckTask.TAG));

        // With none of the listed binaries present, the probe broadcasts FlagCheck.FLAG_NAME and
        // leaves FLAG_CHECK clear.
        checks().rootProbe.runCheck();
        assertEquals(List.of(FlagCheck.FLAG_NAME), messages());
        assertFalse(bit(InfoCache.SettingKey.FLAG_CHECK));

        // Creates an empty file for every name in BINARY_NAMES under the first suspicious path;
        // the parent directories are made first because createNewFile fails when they are missing.
        List<File> binaries = new ArrayList<>();
        for (String name : ConfigStrings.BINARY_NAMES) {
            File binary = new File(ConfigStrings.SUSPICIOUS_PATHS[0] + name).getAbsoluteFile();
            binary.getParentFile().mkdirs();
            binary.createNewFile();
            binaries.add(binary);
        }
        // Once the binaries exist, the probe sends no broadcast and sets FLAG_CHECK; the finally
        // block deletes the files so later tests start without them even if an assertion fails.
        try {
            checks().rootProbe.runCheck();
            assertEquals(List.of(), messages());
            assertTrue(bit(InfoCache.SettingKey.FLAG_CHECK));
        } finally {
            binaries.forEach(File::delete);
        }
    }

    @Test
    public void deviceBindingReportsAStoredPackageNameThatDiffers() {
        start();
        // With no package name stored yet the device-binding check has nothing to compare and
        // stays silent.
        checks().keystoreCheck.scheduleCheck(app);
        assertEquals(List.of(), messages());
        // Stores a package name that differs from this app's, which the next check reports as
        // BaseEvent.KEY_TYPE.
        new PublicKeyStore(app).saveName("com.example.original");
        checks().keystoreCheck.scheduleCheck(app);
        assertEquals(List.of(BaseEvent.KEY_TYPE), messages());
    }

    @Test
    public void missingScreenLockIsReported() {
        start();
        // Robolectric's keyguard starts out not secure, so the first check reports a missing
        // screen lock.
        checks().screenLockCheck.runCheck();
        assertEquals(List.of(SettingsToggle.FIRST_FLAG_KEY), messages());
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // After the device is marked secure the check broadcasts nothing and sets SECOND_FLAG
        // instead.
        checks().screenLockCheck.runCheck();
        assertEquals(List.of(), messages());
        assertTrue(bit(InfoCache.SettingKey.SECOND_FLAG));
    }

    @Test
    public void vpnIsReported() {
        start();
        checks().vpnCheck.runCheck(app);
        assertEquals(List.of(), messages());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The VPN check looks at the capabilities of the active network, so a VPN transport is
        // attached to exactly that network.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        checks().vpnCheck.runCheck(app);
        assertEquals(List.of(ResultReporter.REPORT_KEY), messages());
    }

    @Test
    public void enabledSecureSettingIsReported() {
        start();
        checks().secureSettingCheck.runSettingsCheck(app);
        assertEquals(List.of(), messages());
        // Writes 1 to the named secure setting; the check reports CheckTask.TAG only once it is
        // set.
        Settings.Secure.putInt(app.getContentResolver(), decode("BB5FB61F552D2A953B7D81BE318E89844D254281FE72166B88EED37D"), 1);
        checks().secureSettingCheck.runSettingsCheck(app);
        assertEquals(List.of(CheckTask.TAG), messages());
    }

    @Test
    public void appScanReportsEachSuspiciousAppWithItsReason() {
        start();
        // Sets up four apps: one on the blacklist, a camera app from an untrusted store, a camera
        // app from the trusted store, and one sideloaded from an untrusted source.
        install("com.example.blacklisted");
        camera("com.example.camera", "com.unknown.store");
        camera("com.example.trustedcamera", "com.example.store");
        shadowOf(app.getPackageManager()).setInstallSourceInfo("com.example.sideloaded", "com.unknown.store", "com.unknown.store");
        install("com.example.sideloaded");

        // A new session is started with the same lists, and the scanner is initialized; idle then
        // runs the main-looper work that delivers the result broadcast.
        checks().initSession(CheckReport.of(config(new String[0], new String[]{"com.example.store"},
                new String[]{"com.example.blacklisted"}, new String[][]{{"android.permission.CAMERA"}})), null);
        checks().appScanner.initialize(app);
        idle();

        // The first broadcast carries ThreatReportBase.TAG and a parcelable list of
        // SuspiciousAppInfo; the reasons are keyed by package name so the order of the list does
        // not matter.
        assertEquals(ThreatReportBase.TAG, received.get(0).getStringExtra(ThreatNotifier.EXTRA_MESSAGE_KEY));
        Map<String, String> reasons = new HashMap<>();
        ArrayList<SuspiciousAppInfo> apps = received.get(0).getParcelableArrayListExtra(decode("927B8C2D78101FA7175DB3AE"));
        for (SuspiciousAppInfo info : apps) {
            reasons.put(info.getPackageInfo().packageName, info.getReason());
        }
        // Each flagged app carries its own reason, while the camera app from the trusted store is
        // not reported at all.
        assertEquals(decode("BD56AF19522E338B2A"), reasons.get("com.example.blacklisted"));
        assertEquals(decode("AF5FB21750312991317D"), reasons.get("com.example.camera"));
        assertEquals(decode("B654B30E582E36AB3166878227"), reasons.get("com.example.sideloaded"));
        assertFalse(reasons.containsKey("com.example.trustedcamera"));
    }

    @Test
    public void periodicScanRunsTheChecksEvery180Seconds() {
        start();
        // The monitor's static task is scheduled 180 seconds out, within 2 seconds, to allow for
        // the time between scheduling and this read.
        assertEquals(180, SecurityMonitor.scheduledTask.getDelay(TimeUnit.SECONDS), 2);
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Running the periodic task directly runs the debug, root and screen-lock checks in one
        // pass; containsAll is used because other checks may broadcast as well.
        sdk.monitor.createScanTask(app).run();
        assertTrue(messages().containsAll(List.of(BaseKeyCheck.LOG_TAG, GaugeFlushTask.FLAG_KEY, SettingsToggle.FIRST_FLAG_KEY)));
    }

    @Test
    public void receiverControlsAndElapsedTimeCheck() {
        start();
        ElapsedTimeChecker listener = sdk.monitor.receiver.listener;
        // Resetting lastCheckMillis to 0 means that any positive value afterwards proves the check
        // broadcast reached the listener.
        listener.lastCheckMillis = 0;
        app.sendBroadcast(new Intent(ThreatReceiver.ACTION_SCAN_RESULT).putExtra(ThreatReceiver.EXTRA_CHECK, decode("9778")));
        idle();
        assertTrue(listener.lastCheckMillis > 0);

        // A message broadcast makes the listener record a SEVERE elapsed-time entry from another
        // thread, so the loop polls up to 200 × 10 ms, about 2 s, for the entry to appear.
        app.sendBroadcast(new Intent(ThreatReceiver.ACTION_SCAN_RESULT).putExtra(ThreatReceiver.EXTRA_MESSAGE, "report-1"));
        idle();
        for (int i = 0; i < 200 && !registry().entries.containsKey(ElapsedTimeChecker.CHECK_TAG); i++) {
            sleep(10);
        }
        assertEquals(StateItem.Severity.SEVERE, severity(ElapsedTimeChecker.CHECK_TAG));

        // Recording activity and then checking at once gives NORMAL; moving the last check 11 000
        // ms back exceeds the checker's allowed gap, as the SEVERE result shows.
        listener.recordActivity();
        listener.runCheckSync();
        assertEquals(StateItem.Severity.NORMAL, severity(ElapsedTimeChecker.CHECK_TAG));
        listener.lastCheckMillis -= 11_000;    // the SDK's clock, which Robolectric drives
        listener.runCheckSync();
        assertEquals(StateItem.Severity.SEVERE, severity(ElapsedTimeChecker.CHECK_TAG));

        ThreatReceiver receiver = sdk.monitor.receiver;
        // ON_PAUSE cancels and clears the scheduled check, and ON_RESUME registers the receiver
        // again and schedules a new one.
        receiver.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_PAUSE);
        assertNull(listener.scheduledCheck);
        receiver.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_RESUME);
        assertTrue(receiver.registered);
        assertNotNull(listener.scheduledCheck);

        // A broadcast with EXTRA_STOP makes the receiver unregister itself.
        app.sendBroadcast(new Intent(ThreatReceiver.ACTION_SCAN_RESULT).putExtra(ThreatReceiver.EXTRA_STOP, decode("9D7D")));
        idle();
        assertFalse(receiver.registered);

        // Below API 33 a permission that only this app's signer grants keeps the receiver private.
        int sdkInt = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            // register runs while SDK_INT reads 32, and the finally block restores the real level
            // so later tests are not affected.
            receiver.register(app);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
        }
        // Finds this receiver's registration; its broadcast permission is the package name plus
        // the DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION suffix.
        ShadowApplication.Wrapper registration = shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver == receiver).findFirst().get();
        assertEquals(app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", registration.broadcastPermission);
    }

    @Test
    public void reportsCarryTheDeviceTheAppAndTheCheckResults() throws Exception {
        start();
        ThreatReporter reporter = sdk.monitor.reporter;
        // Builds a device report directly from the reporter's provider, network task and the live
        // registry, with one accessibility service name and the flag set.
        JSONObject device = new AccessibilityReport(reporter.provider, reporter.networkTask, registry(),
                Set.of("com.example.reader"), null, true).buildJson();
        assertEquals(android.os.Build.MODEL, device.getJSONObject("device").getString(DeviceBuildInfo.KEY_MODEL));
        assertEquals(ThreatContext.instance.appId, device.getString("appId"));
        assertTrue(device.getBoolean("flagged"));
        // The SDK-info object maps the empty key to the signing hash computed in setUpApp.
        assertEquals(signingHash, device.getJSONObject(DeviceReport.KEY_SDK_INFO).getString(""));
        assertTrue(device.getJSONObject(DeviceReport.KEY_STORAGE_INFO).has(GaugeFlushTask.GAUGE_KEY));
        assertEquals("com.example.reader", device.getJSONArray(AccessibilityReport.SERVICES_KEY).getString(0));
        assertTrue(device.getJSONObject(DeviceReport.KEY_APP_INFO).has("summary"));

        // An AppInfoReport puts each item as a name and value under CERTS_KEY and then ITEMS_KEY,
        // and the tag under ID_KEY.
        List<JsonWritable> items = List.of(new JsonPair("finding", "detail"));
        JSONObject event = new AppInfoReport(reporter.provider, reporter.networkTask, "tag", items, null, registry(),
                null, false).buildJson();
        JSONObject certs = event.getJSONObject(AppInfoReport.CERTS_KEY);
        assertEquals("detail", certs.getJSONObject(AppInfoReport.ITEMS_KEY).getString("finding"));
        assertEquals("tag", certs.getString(AppInfoReport.ID_KEY));

        // A check that finds something flushes; the queue's executor waits on the list's lock.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // While the test holds the list's lock, the last entry is the report the debug check just
        // queued, and it can be read before the executor handles it.
        synchronized (reporter.queue.reports) {
            checks().debugCheck.runChecks(app);
            AppInfoReport queued = (AppInfoReport) reporter.queue.reports.get(reporter.queue.reports.size() - 1);
            assertTrue(queued.buildJson().getJSONObject(AppInfoReport.CERTS_KEY).getJSONObject(AppInfoReport.ITEMS_KEY)
                    .has(decode("B649810A492E339B3F679C8E2CAD9191430E4B93C37B1D6E")));
        }
    }

    @Test
    public void installIdAndFlagsPersistAcrossStarts() {
        start();
        String installId = ThreatContext.instance.appId;
        // setPrimaryEnabled sets the PRIMARY bit; the bytes are cloned before the stop so the
        // comparison uses the state from before the restart.
        checks().rootCheck.setPrimaryEnabled(true);
        byte[] bits = sdk.flags.bits.clone();
        stopSdk();
        // After a restart, the same install id and the same flag bytes show that both were
        // persisted and reloaded, not rebuilt.
        start();
        assertEquals(installId, ThreatContext.instance.appId);
        assertTrue(bit(InfoCache.SettingKey.PRIMARY));
        assertArrayEquals(bits, sdk.flags.bits);
    }

    @Test
    public void statusLoggerTracksProgressAndBroadcastsItsStatus() {
        start();
        PeriodicStatusLogger logger = sdk.monitor.statusLogger;
        // The expected flags are 1 + 2 + 16 + 32 + 64 + 128 = 243.
        assertEquals(1 | 2 | 16 | 32 | 64 | 128, logger.flags);
        // The summary is a fixed prefix followed by the flags number, for example the prefix then
        // "243".
        assertEquals(decode("8D4FAE14502C3DD87333") + logger.flags, logger.getSummary());
        logger.refresh();
        assertEquals(decode("9E59B4134F27"), logger.getName());
        // refresh broadcasts the logger's status; the status intent is the second-to-last
        // broadcast, and its named extra holds another prefix followed by the flags.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(decode("9A628539196F7A") + logger.flags, sent.get(sent.size() - 2).getStringExtra(decode("BB5BB41B")));
    }
}
