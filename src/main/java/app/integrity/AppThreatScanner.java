/*
 * Scans every installed package and flags the ones that match lists from the ValueSource config.
 * It skips packages kept in the secondary store, and packages whose lastUpdateTime equals a cached
 * value. Each remaining package goes through classifyApp, which runs four checks in order: package
 * list, APK digest, granted permission groups combined with the installer, and the installer
 * alone. Evidence from each check goes into a JsonItemCollector for that package. Flagged packages
 * become SuspiciousAppInfo entries and their collectors go to addSignals. Clean packages have
 * their lastUpdateTime cached, so they are scanned again only after an update.
 */
package app.integrity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.aheaditec.talsec_security.security.api.SuspiciousAppInfo;

import app.security.ThreatCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;

public final class AppThreatScanner extends ThreatReportBase {

    /**
     * Holds every list the checks read. When it is null, runScan returns at once and each check
     * method behaves as if its list were absent.
     */
    public final ValueSource config;

    public AppThreatScanner(ThreatReporter environment, ThreatCallback callback, ValueSource config, ScanOptions optionsList) {
        super(environment, callback);
        this.config = config;
    }

    @Override
    public void initialize(Context context) {
        // Initialization runs a full scan through runScan.
        this.runScan(context);
    }

    public final void runScan(Context context) {
        if (this.config == null) {
            return;
        }

        // Insertion-ordered sets, so the suspicious list handed on follows the order of
        // getInstalledPackages. Both sets are filled by scanInstalledPackages inside the measured
        // lambda.
        final Set collectors = new LinkedHashSet();
        final Set suspiciousApps = new LinkedHashSet();
        final PackageManager pm = context.getPackageManager();
        // The scan is wrapped in measure. The RiskFlags it yields and a list copy of the flagged
        // apps then go to reportSuspiciousApps.
        RiskFlags result = measure(() -> scanInstalledPackages(pm, this, collectors, suspiciousApps));
        reportSuspiciousApps(result, new ArrayList(suspiciousApps));
    }

    /**
     * SecureStorageManager.init must have run before this, because hasSecondary, matchesLong and
     * putLong dereference its static stores. The first RiskFlags argument is true only when no
     * package was flagged; the other two are always true.
     */
    public static final RiskFlags scanInstalledPackages(PackageManager pm, AppThreatScanner scanner, Set collectors, Set suspiciousApps) {
        // The permission data is needed by hasDangerousPermissions.
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA);

        for (PackageInfo packageInfo : packages) {
            String packageName = packageInfo.packageName;
            SecureStorageManager cache = SecureStorageManager.INSTANCE;
            // packages in the secondary store or unchanged since their last clean result are skipped
            if (cache.hasSecondary(packageName) || cache.matchesLong(packageName, packageInfo.lastUpdateTime)) {
                continue;
            }

            JsonItemCollector collector = new JsonItemCollector();
            // Returns a threat type string, or null for a clean package; any evidence found is
            // written into collector.
            String threatType = scanner.classifyApp(pm, packageInfo, collector);
            if (threatType != null) {
                // Only collectors that hold evidence are forwarded, so addSignals never receives
                // an empty one.
                if (!collector.items.isEmpty()) {
                    collectors.add(collector);
                }

                suspiciousApps.add(new SuspiciousAppInfo(packageInfo, threatType));
            } else {
                // Caching by package name means an app update, which changes lastUpdateTime,
                // forces a rescan next time.
                cache.putLong(packageName, packageInfo.lastUpdateTime);
            }
        }

        // addSignals is called at most once per scan, with all collected evidence, and not at all
        // when nothing was flagged.
        if (!collectors.isEmpty()) {
            scanner.addSignals(collectors);
        }

        return new RiskFlags(suspiciousApps.isEmpty(), true, true);
    }

    /**
     * The first matching check wins, and the first two branches return the same type string. The
     * package-list check runs before the digest check, so a listed package never has its APK read.
     * If a permission group matches but the installer is trusted, the installer check runs a
     * second time in the last branch and the result is null, even though the collector already
     * holds the permission item. scanInstalledPackages drops that collector because it keeps only
     * those of flagged packages.
     */
    public final String classifyApp(PackageManager packageManager, PackageInfo packageInfo, JsonItemCollector dataCollector) {
        if (this.isBlacklistedPackage(packageInfo, dataCollector)) {
            return StringDecoder.decode("BD56AF19522E338B2A");
        } else if (this.isHashBlacklisted(packageInfo, dataCollector)) {
            return StringDecoder.decode("BD56AF19522E338B2A");
        } else if (this.hasDangerousPermissions(packageInfo, dataCollector) && this.isInstallerUntrusted(packageManager, packageInfo, dataCollector)) {
            return StringDecoder.decode("AF5FB21750312991317D");
        } else {
            return this.isInstallerUntrusted(packageManager, packageInfo, dataCollector) ? StringDecoder.decode("B654B30E582E36AB3166878227") : null;
        }
    }

    /**
     * Returns false when applicationInfo is null.
     */
    public final boolean isSystemApp(PackageInfo packageInfo) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // Updated system apps are excluded too.
        return applicationInfo != null && (applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * True when sourceDir contains either decoded substring; a null applicationInfo or sourceDir
     * gives false.
     */
    public final boolean hasSuspiciousPath(PackageInfo packageInfo) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        String sourceDir = applicationInfo != null ? applicationInfo.sourceDir : null;
        return (sourceDir != null ? sourceDir.contains(StringDecoder.decode("F049B9094D2737D73F6385CE")) : false)
                || (sourceDir != null ? sourceDir.contains(StringDecoder.decode("F049B9094D2737D72E619C976F8A8D800B")) : false);
    }

    /**
     * Records the position of the package in the tertiary list as text. A match at index 2 stores
     * "2", and with duplicates indexOf reports the first occurrence.
     */
    public final boolean isBlacklistedPackage(PackageInfo packageInfo, JsonItemCollector dataCollector) {
        List<String> packageList = this.config != null ? this.config.getTertiaryValues() : null;
        if (packageList != null && !packageList.isEmpty()) {
            int index = packageList.indexOf(packageInfo.packageName);
            if (index >= 0) {
                dataCollector.addItem(new JsonPair(StringDecoder.decode("B25BAC0D58303FA83F709E80258EB391492E679ECE74136683F1C2"), String.valueOf(index)));
                return true;
            }
        }

        return false;
    }

    public final boolean isHashBlacklisted(PackageInfo packageInfo, JsonItemCollector dataCollector) {
        Collection<String> hashes = this.config != null ? this.config.getPrimaryValues() : null;
        if (hashes != null && !hashes.isEmpty()) {
            // The digest is only computed when the list is non-empty, because it reads the whole
            // APK file.
            String hash = this.computeDigest(new File(packageInfo.applicationInfo.sourceDir));
            if (hashes.contains(hash)) {
                dataCollector.addItem(new JsonPair(StringDecoder.decode("B25BAC0D58303FB03F609DA32E849E9B48225686"), hash));
                return true;
            }
        }

        return false;
    }

    /**
     * Streams the file through the digest instead of loading it whole. Any exception, such as an
     * unknown algorithm or an unreadable file, makes the result null.
     */
    public final String computeDigest(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode("8C7281570B776C"));
            try (FileInputStream inputStream = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];

                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }

                    // Only bytesRead bytes are fed in, because the last read usually fills the
                    // buffer only partly.
                    digest.update(buffer, 0, bytesRead);
                }
            }

            byte[] hash = digest.digest();
            return this.toHex(hash);
        } catch (Exception e) {
            return null;
        }
    }

    public final String toHex(byte[] bytes) throws IOException {
        // Each byte is formatted by HexFormatter and joined in order. The limit of -1 means no
        // truncation, so the "..." marker is never appended.
        return ArraysKt.joinToString(bytes, StringDecoder.decode(""), "", "", -1, "...", HexFormatter.INSTANCE);
    }

    public final boolean isExcludedApp(PackageInfo packageInfo) {
        // Excluded apps are never reported as having an untrusted installer.
        return this.isSystemApp(packageInfo) || this.hasSuspiciousPath(packageInfo);
    }

    /**
     * Example: for groups [[A,B],[C]] with granted {A,C}, the first group fails at B. The second
     * is fully granted, so [C] is recorded and true is returned. Null or empty groups, or missing
     * permission arrays, give false.
     */
    public final boolean hasDangerousPermissions(PackageInfo packageInfo, JsonItemCollector dataCollector) {
        String[] requestedPermissions = packageInfo.requestedPermissions;
        int[] requestedPermissionsFlags = packageInfo.requestedPermissionsFlags;
        List<List<String>> permissionGroups = this.config != null ? this.config.getGroupedValues() : null;
        if (permissionGroups != null && !permissionGroups.isEmpty() && requestedPermissions != null && requestedPermissionsFlags != null) {
            // keep only permissions whose request flags mark them as granted
            Collection<String> granted = new ArrayList<>();
            // requestedPermissions and requestedPermissionsFlags are parallel arrays read with the
            // same index.
            for (int i = 0; i < requestedPermissions.length; i++) {
                if ((requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                    granted.add(requestedPermissions[i]);
                }
            }

            Set<String> grantedPermissions = new LinkedHashSet<>(granted);
            // report the first non-empty group whose permissions are all granted
            for (List<String> permissionGroup : permissionGroups) {
                // Without this skip, an empty group would count as fully granted.
                if (permissionGroup.isEmpty()) {
                    continue;
                }

                boolean allGranted = true;
                for (String permission : permissionGroup) {
                    if (!grantedPermissions.contains(permission)) {
                        allGranted = false;
                        break;
                    }
                }

                if (allGranted) {
                    dataCollector.addItem(new JsonStringArray(StringDecoder.decode("AC4FB30A502133972B60A5843086948357224A9CE66519649EE7D2"), permissionGroup));
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Excluded apps return false without adding evidence. Otherwise the installer name is looked
     * up, and a name judged untrusted is recorded as evidence.
     */
    public final boolean isInstallerUntrusted(PackageManager packageManager, PackageInfo packageInfo, JsonItemCollector dataCollector) {
        if (this.isExcludedApp(packageInfo)) {
            return false;
        } else {
            String packageName = packageInfo.packageName;

            String installerName;
            try {
                // getInstallSourceInfo exists only from API 30 (R), so older releases use
                // getInstallerPackageName.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    installerName = packageManager.getInstallerPackageName(packageName);
                    if (installerName == null) {
                        installerName = StringDecoder.decode("AA54AB14563534");
                    }
                } else {
                    installerName = packageManager.getInstallSourceInfo(packageName).getInitiatingPackageName();
                    if (installerName == null) {
                        installerName = StringDecoder.decode("AA54AB14563534");
                    }
                }
            } catch (Exception e) {
                // A failed lookup, for example an unknown package, gets a separate marker name
                // that isUntrustedInstaller never treats as untrusted.
                installerName = StringDecoder.decode("BA48B2154B");
            }

            if (this.isUntrustedInstaller(installerName)) {
                dataCollector.addItem(new JsonPair(StringDecoder.decode("AC4FB30A502133972B60BC8F319F9C9C482A519BCE792B659FF0D57C"), installerName));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns false for the lookup-failure marker. Any other name is untrusted unless the
     * secondary list contains it, so a null config or list marks every such name untrusted. For
     * example, "X" with the list ["X"] gives false.
     */
    public final boolean isUntrustedInstaller(String installerName) {
        boolean untrusted = false;
        if (!installerName.equals(StringDecoder.decode("BA48B2154B"))) {
            List<String> trustedInstallers = this.config != null ? this.config.getSecondaryValues() : null;
            if (trustedInstallers == null || !trustedInstallers.contains(installerName)) {
                untrusted = true;
            }
        }

        return untrusted;
    }
}
