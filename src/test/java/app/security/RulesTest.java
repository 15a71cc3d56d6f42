/*
 * Robolectric tests that fix the rules the checks depend on. They cover which statuses
 * ThreatNotifier broadcasts, how RiskFlags classify, when an event set is flushed, how BitFlags
 * lays out and persists bits, how the prefs stores pick a file and read plain keys, when a
 * CheckReport exists, how the app scan ranks an app, and what RootCheck records. Tests that read
 * checks() call start first.
 */
package app.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.List;

import app.config.ArrayProvider;
import app.integrity.AntiTamperChecker;
import app.integrity.AppThreatScanner;
import app.integrity.BitFlags;
import app.integrity.CheckReport;
import app.integrity.ConfigStrings;
import app.integrity.HashedPrefStore;
import app.integrity.InfoCache;
import app.integrity.InstallIdStore;
import app.integrity.JsonItemCollector;
import app.integrity.JsonPair;
import app.integrity.PrefsFileStore;
import app.integrity.RiskFlags;
import app.integrity.RootCheck;
import app.integrity.SecureStorageManager;

/**
 * The rules and branches the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends SdkTestBase {

    @Test
    public void notifierBroadcastsForANullOrOneStatusOnly() {
        ThreatNotifier notifier = new ThreatNotifier(app, null, null);
        notifier.notifyStatus(null, "null");
        notifier.notifyStatus(0, "zero");
        notifier.notifyStatus(1, "one");
        notifier.notifyStatus(2, "two");
        // Only the null and 1 statuses produce a message; 0 and 2 are dropped.
        assertEquals(List.of("null", "one"), messages());
    }

    @Test
    public void riskFlagsAreCompromisedByAnyFlagAndSuspiciousByTheFirst() {
        // By these cases, all-true flags are not compromised but one false flag is, and suspicion
        // follows the first flag: false means suspicious.
        assertFalse(new RiskFlags(true, true, true).isCompromised());
        assertTrue(new RiskFlags(true, true, false).isCompromised());
        assertFalse(new RiskFlags(true, false, true).isSuspicious());
        assertTrue(new RiskFlags(false, true, true).isSuspicious());
    }

    @Test
    public void flushSubmitsAnEventSetOnceUntilItChanges() {
        start();
        AntiTamperChecker check = checks().debugCheck;
        check.addPrimaryPair("finding", "a");
        // The first flush of a new set submits it, keeps it as lastEvents and clears the pending
        // primary events.
        check.flushIfChanged("tag", null, false);
        List<?> submitted = check.lastEvents;
        assertTrue(check.primaryEvents.isEmpty());

        check.addPrimaryPair("finding", "a");
        check.flushIfChanged("tag", null, false);
        // An equal set flushed again leaves the same lastEvents instance in place, so an unchanged
        // set is not submitted twice; the pending list is still cleared.
        assertSame(submitted, check.lastEvents);
        assertTrue(check.primaryEvents.isEmpty());

        check.addPrimaryPair("finding", "b");
        check.flushIfChanged("tag", null, false);
        // A different value makes the set differ, and lastEvents is replaced.
        assertNotSame(submitted, check.lastEvents);
    }

    @Test
    public void bitFlagsChangeOneBitAndPersistIt() {
        InstallIdStore store = new InstallIdStore(app);
        BitFlags flags = new BitFlags(store);
        // A new store starts with two zero bytes.
        assertArrayEquals(new byte[2], flags.bits);
        // SECONDARY is byte 0, bit 3, so byte 0 becomes 8.
        flags.setBitFor(InfoCache.SettingKey.SECONDARY, true);
        // Bit 7 of byte 1 gives 0x80.
        flags.setBitValue(1, 7, true);
        // Bit 8 lies past the byte, and the expected bytes show it changes nothing.
        flags.setBitValue(1, 8, true);
        assertArrayEquals(new byte[]{8, (byte) 0x80}, flags.bits);
        flags.setBitFor(InfoCache.SettingKey.SECONDARY, false);
        // A new BitFlags over the same store sees each change persisted: byte 0 is back to 0 and
        // byte 1 keeps 0x80.
        assertArrayEquals(new byte[]{0, (byte) 0x80}, new BitFlags(store).bits);
    }

    @Test
    public void prefsStoreTakesTheFirstMarkerInSuffixOrderElseTheDefault() throws Exception {
        String[] names = {"first", "second"};
        // The first name has only the second suffix and the second name has the first. Suffix
        // order outranks name order, so the second name with suffix 0 is chosen.
        marker("first" + PrefsFileStore.markerSuffixes[1]).createNewFile();
        marker("second" + PrefsFileStore.markerSuffixes[0]).createNewFile();
        PrefsFileStore store = new PrefsFileStore(app, "fallback", names);
        assertEquals("second" + PrefsFileStore.markerSuffixes[0], store.resolvePrefsName(app, "fallback", names));
        // With no names, no marker can match and the default name comes back.
        assertEquals("fallback", store.resolvePrefsName(app, "fallback", new String[0]));
    }

    private File marker(String name) {
        // The path is the app's data dir (the parent of the files dir) followed by markerDir, the
        // name and markerName, joined with no separators added.
        File marker = new File(app.getFilesDir().getParent() + PrefsFileStore.markerDir + name + PrefsFileStore.markerName);
        // Creates the marker's directory so createNewFile can succeed.
        marker.getParentFile().mkdirs();
        return marker;
    }

    @Test
    public void hashedStoreReadsAPlainEntryUntilItIsWritten() {
        HashedPrefStore store = new HashedPrefStore(app, "legacy", new String[]{"legacy"});
        // There is neither a hashed nor a plain entry yet.
        assertFalse(store.hasKey("token"));
        // Writes straight under the unhashed key, bypassing the store.
        store.prefs.edit().putString("token", "plain").commit();
        // hasKey and readValue both fall back to the plain key.
        assertTrue(store.hasKey("token"));
        assertEquals("plain", store.readValue("token"));
        store.putValue("token", "new");
        assertEquals("new", store.readValue("token"));
        // The new value sits under hashKey("token"), and readValue returns it instead of the plain
        // entry.
        assertEquals("new", store.prefs.getString(HashedPrefStore.hashKey("token"), null));
    }

    @Test
    public void checkReportNeedsOneNonEmptyArray() {
        SecureStorageManager.INSTANCE.init(app);
        // All arrays null or empty gives no report, and an empty grouped array counts as empty.
        assertNull(CheckReport.of(lists(null, new String[0], null, new String[0][])));
        // One non-empty array is enough. Null arrays stay null in the report rather than becoming
        // empty lists, and groups become a list of lists.
        CheckReport report = CheckReport.of(lists(null, null, null, new String[][]{{"android.permission.CAMERA"}}));
        assertNotNull(report);
        assertNull(report.getPrimaryValues());
        assertEquals(List.of(List.of("android.permission.CAMERA")), report.getGroupedValues());
    }

    private ArrayProvider lists(String[] hashes, String[] installers, String[] blacklist, String[][] groups) {
        // Only the last four arrays vary; debug is false and the first four values are null.
        return new ArrayProvider(false, null, null, null, null, hashes, installers, blacklist, groups);
    }

    @Test
    public void appScanClassifiesInPriorityOrder() {
        start();
        // Sets up the scan with an empty hash list, com.example.store as installer,
        // com.example.blacklisted as blacklisted package and one camera-permission group, with
        // null options.
        checks().initSession(CheckReport.of(config(new String[0], new String[]{"com.example.store"},
                new String[]{"com.example.blacklisted"}, new String[][]{{"android.permission.CAMERA"}})), null);
        AppThreatScanner scanner = checks().appScanner;

        PackageInfo blacklisted = camera("com.example.blacklisted", "com.unknown.store");
        JsonItemCollector items = new JsonItemCollector();
        // A blacklisted package from an unlisted installer gets a reason string back.
        assertEquals(decode("BD56AF19522E338B2A"), scanner.classifyApp(app.getPackageManager(), blacklisted, items));
        // Exactly one item is recorded, a JsonPair whose value is "0".
        assertEquals(List.of(new JsonPair(decode("B25BAC0D58303FA83F709E80258EB391492E679ECE74136683F1C2"), "0")), items.items);

        items = new JsonItemCollector();
        // An app from the listed installer gets no reason back but still records one item.
        assertNull(scanner.classifyApp(app.getPackageManager(), camera("com.example.trusted", "com.example.store"), items));
        assertEquals(1, items.items.size());

        PackageInfo system = camera("com.example.system", "com.unknown.store");
        // An app from an unlisted installer that is marked FLAG_SYSTEM also gets no reason.
        system.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        assertNull(scanner.classifyApp(app.getPackageManager(), system, new JsonItemCollector()));
    }

    @Test
    public void rootCheckRecordsTheBuildTagsAndADangerousFile() throws Exception {
        start();
        RootCheck root = checks().rootCheck;
        // The default test build's tags do not trip the check.
        assertFalse(root.checkBuildTags());
        // A match later in the comma-separated tag list is still found.
        ShadowBuild.setTags("release," + decode("AB5FB30E14293F812D"));
        assertTrue(root.checkBuildTags());
        // A hit records the whole tag string as the first primary event.
        assertEquals(new JsonPair(decode("BE48A52E5C312EB33B6A86A42C8A9F9C412F"), "release," + decode("AB5FB30E14293F812D")),
                root.primaryEvents.get(0));

        assertFalse(root.checkDangerousFiles());
        // getAbsoluteFile resolves a relative first signature path against the working directory;
        // an absolute path stays as it is.
        File dangerous = new File(ConfigStrings.SIGNATURE_PATHS[0]).getAbsoluteFile();
        // Parent directories are created so createNewFile can succeed.
        dangerous.getParentFile().mkdirs();
        dangerous.createNewFile();
        try {
            assertTrue(root.checkDangerousFiles());
            // This hit is recorded second, after the build-tag event, with the path as its value.
            assertEquals(new JsonPair(decode("BE48A53C502E3F8B0E619092278589"), ConfigStrings.SIGNATURE_PATHS[0]),
                    root.primaryEvents.get(1));
        } finally {
            // Deleting in finally means the file does not remain for later tests, even when an
            // assertion fails.
            dangerous.delete();
        }
    }
}
