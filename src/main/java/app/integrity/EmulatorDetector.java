/*
 * Decides whether the app runs on an emulator by testing Build fields, directory paths, telephony
 * values and shell output against lists in ApiConstants. runDetection calls every check inside
 * measure(...), folds their booleans into hardware, telephony and suspicious groups, and hands the
 * resulting RiskFlags to reportResult of the ScanCheck base. Each check that matches calls
 * addPrimaryPair with a key and the value it matched, so the reported data names what was found.
 * initialize only forwards to runDetection.
 */
package app.integrity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import app.security.AbstractEventReporter;
import app.security.ThreatCallback;

import java.io.File;
import java.util.List;

/**
 * Scan for emulator.
 */
public class EmulatorDetector extends ScanCheck {

    /**
     * Constructor.
     * @param threatReporter receives threat reporter class triggering scan safety checks
     * @param settings receives class holding flags and providing their retrieval
     * @param callback receives callback for scan data retrieval
     */
    public EmulatorDetector(ThreatReporter threatReporter, BitFlags settings, ThreatCallback callback) {
        // The reporter, flag store and callback go to the superclass, from which addPrimaryPair,
        // addJson, measure and reportResult are inherited.
        super(threatReporter, settings, callback);
    }

    /**
     * This is a substring test, not equality: the product only has to contain a listed value to
     * count. The loop breaks after the first hit, so when several values match, list order decides
     * which one is reported.
     */
    public final boolean checkProduct() {
        boolean compromised = false;

        for (String value : ApiConstants.EMULATOR_PRODUCTS) {
            if (Build.PRODUCT.contains(value)) {
                addPrimaryPair(StringDecoder.decode("BC52A5195207378D3272818E30BB8F9F403E4686"), value);
                compromised = true;
                break;
            }
        }
        return compromised;
    }

    public final boolean checkManufacturer() {
        boolean compromised = false;

        for (String value : ApiConstants.EMULATOR_MANUFACTURERS) {
            if (Build.MANUFACTURER.contains(value)) {
                addPrimaryPair(StringDecoder.decode("BC52A5195207378D3272818E30A69C9E512D4491D5620A6F98"), value);
                compromised = true;
                break;
            }
        }
        return compromised;
    }

    public final boolean checkBrand() {
        boolean compromised = false;

        for (String value : ApiConstants.EMULATOR_BRANDS) {
            if (Build.BRAND.contains(value)) {
                addPrimaryPair(StringDecoder.decode("BC52A5195207378D3272818E30A98F914A2F"), value);
                compromised = true;
                break;
            }
        }
        return compromised;
    }

    public final boolean checkDevice() {
        boolean compromised = false;

        for (String value : ApiConstants.EMULATOR_DEVICES) {
            if (Build.DEVICE.contains(value)) {
                addPrimaryPair(StringDecoder.decode("BC52A5195207378D3272818E30AF98864D2840"), value);
                compromised = true;
                break;
            }
        }
        return compromised;
    }

    public final boolean checkModel() {
        boolean compromised = false;

        for (String value : ApiConstants.EMULATOR_MODELS) {
            if (Build.MODEL.contains(value)) {
                addPrimaryPair(StringDecoder.decode("BC52A5195207378D3272818E30A692944127"), value);
                compromised = true;
                break;
            }
        }
        return compromised;
    }

    public final boolean checkHardware() {
        boolean compromised = false;

        for (String value : ApiConstants.EMULATOR_HARDWARE) {
            if (Build.HARDWARE.contains(value)) {
                addPrimaryPair(StringDecoder.decode("BC52A5195207378D3272818E30A39C82403C4480C4"), value);
                compromised = true;
                break;
            }
        }
        return compromised;
    }

    /**
     * This uses the same first-match substring pattern as checkProduct, applied to the whole build
     * fingerprint string.
     */
    public final boolean checkFingerprint() {
        boolean compromised = false;

        for (String value : ApiConstants.EMULATOR_FINGERPRINTS) {
            if (Build.FINGERPRINT.contains(value)) {
                addPrimaryPair(StringDecoder.decode("BC52A5195207378D3272818E30AD949E432E5782D37E167E"), value);
                compromised = true;
                break;
            }
        }
        return compromised;
    }

    /**
     * Returns false without checking anything when no TelephonyManager is available, which
     * getTelephony ensures on any SDK above P or when the permission is missing.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkTelephony(Context context) {
        TelephonyManager telManager = getTelephony(context);
        if (telManager == null)
            return false;

        // stops at the first matching value
        return checkLine1(telManager) || checkSubscriber(telManager) || checkSimSerial(telManager)
                || checkVoiceMail(telManager);
    }

    /**
     * Yields a TelephonyManager only when the SDK is at most P and the permission named by the
     * decoded string is granted; every other case returns null.
     */
    public final TelephonyManager getTelephony(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (context.checkSelfPermission(StringDecoder.decode("BE54A408562B3ED62E76878C2B988E994B250BA0E4563C55BACAF957D7F2EAE19E6E85")) == PackageManager.PERMISSION_GRANTED)
                return (TelephonyManager) context.getSystemService(StringDecoder.xorDecode(StringDecoder.hexToBytes("AF52AF145C")));
        }
        return null;
    }

    /**
     * Each rule's name is appended to a decoded command prefix and run through
     * ShellExecutor.execSafely, and null output skips the rule. Rules without values match on any
     * non-empty output, while rules with values need exact equality.
     */
    public final boolean checkSystemFiles() {
        boolean compromised = false;

        for (NameAndValues expectedResults : ApiConstants.RULES) {
            String outputAggregated = ShellExecutor.execSafely(StringDecoder.decode("B85FB40A4B2D2AD8") + expectedResults.name);
            if (outputAggregated != null) {
                if (expectedResults.values == null) {
                    // The report call comes before || so it runs for every rule. Writing
                    // compromised || report(...) instead would skip the report once an earlier
                    // rule had matched.
                    compromised = reportSimMatch(expectedResults, outputAggregated) || compromised;
                } else {
                    compromised = reportPropertyMatch(expectedResults, outputAggregated) || compromised;
                }
            }
        }
        return compromised;
    }

    public final boolean reportPropertyMatch(NameAndValues expectedResults, String outputAggregated) {
        boolean compromised = false;
        // There is no break here, so each equal entry adds its own pair and a value listed twice
        // is reported twice. The reported value joins the rule name and the output with a decoded
        // separator.
        for (String value : expectedResults.values) {
            if (outputAggregated.equals(value)) {
                addPrimaryPair(StringDecoder.decode("BC52A5195207378D3272818E30BB8F9F542E5786D84119669FE7C5"), expectedResults.name + StringDecoder.xorDecode(StringDecoder.hexToBytes("FF00E0")) + outputAggregated);
                compromised = true;
            }
        }
        return compromised;
    }

    public final boolean reportSimMatch(NameAndValues expectedResults, String outputAggregated) {
        boolean compromised = false;
        // An empty string counts as no match, so only output with content marks the rule.
        if (!outputAggregated.isEmpty()) {
            addPrimaryPair(StringDecoder.decode("BC52A519521228972E7687953BBC959947236C81EE791473A5ECF374E7C1D8C1B048"), expectedResults.name);
            compromised = true;
        }
        return compromised;
    }

    /**
     * Reports the line number only when it contains the decoded value. checkVoiceMail,
     * checkSimSerial and checkSubscriber repeat this shape, each with its own value and key.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkLine1(TelephonyManager telManager) {
        if (containsValue(telManager.getLine1Number(), StringDecoder.decode("EE0FF54F0C706BCD6B"))) {
            addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC52A519520E33963B22BB942F899882")), telManager.getLine1Number());
            return true;
        }
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkVoiceMail(TelephonyManager telManager) {
        if (containsValue(telManager.getVoiceMailNumber(), StringDecoder.decode("EE0FF54F0B736DCD6E27CC"))) {
            addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC52A519521435913D76B8802B87B38549294080")), telManager.getVoiceMailNumber());
            return true;
        }
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkSimSerial(TelephonyManager telManager) {

        if (containsValue(telManager.getSimSerialNumber(), StringDecoder.decode("E703F04B0D736ACB6C22C4D073D3C8C1147C17C2"))) {
            addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC52A519521133950D7687882387")), telManager.getSimSerialNumber());
            return true;
        }
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkSubscriber(TelephonyManager telManager) {

        if (containsValue(telManager.getSubscriberId(), StringDecoder.decode("EC0BF0480F726AC86E23C5D172DBCD"))) {
            addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC52A51952112F9A2D619C832799B494")), telManager.getSubscriberId());
            return true;
        }
        return false;
    }

    /**
     * This substring test tolerates null, so a missing telephony value is treated as no match
     * instead of throwing.
     */
    public final boolean containsValue(String value, String key) {
        if (value == null)
            return false;
        return value.contains(key);
    }

    /**
     * Only an existing directory counts, and a plain file at a listed path is ignored. A
     * SecurityException on one path is swallowed and the loop moves on to the next path. The first
     * hit returns at once.
     */
    public final boolean checkFileMarkers() {
        for (String x : ApiConstants.EMULATOR_DIRECTORIES) {

            File f = new File(x);
            try {
                if (f.exists()) {
                    if (f.isDirectory()) {
                        addPrimaryPair(StringDecoder.decode("BC52A5195207378D3272818E30BB8F9F403E4686"), StringDecoder.decode("9D56B51F6A363B9B3560"));
                        return true;
                    }
                }
            } catch (SecurityException ignored) {
            }
        }
        return false;
    }


    /**
     * Simulator scan.
     */
    public void runDetection(@NonNull Context context) {
        // The TimedCheck is passed to measure, and the RiskFlags that comes back goes to
        // reportResult.
        super.reportResult(measure(new AbstractEventReporter.TimedCheck() {
            @Override
            public RiskFlags run() {
                boolean isSuspicious;
                boolean isCompromisedHW = false;
                boolean isCompromisedTel = false;

                // |= keeps the later checks running after a hit, so every hardware check gets to
                // add its pair; a short-circuit || would stop at the first match.
                isCompromisedHW |= checkProduct();
                isCompromisedHW |= checkManufacturer();
                isCompromisedHW |= checkBrand();
                isCompromisedHW |= checkDevice();
                isCompromisedHW |= checkModel();
                isCompromisedHW |= checkHardware();
                isCompromisedHW |= checkFingerprint();
                isCompromisedHW |= checkFileMarkers();
                isCompromisedTel |= checkTelephony(context);
                // This is a plain assignment, so the suspicious flag starts from the shell rule
                // result alone.
                isSuspicious = checkSystemFiles();

                // Only the first matching device rule is reported, both as a pair holding its note
                // and as JSON.
                DeviceRuleSet ruleSet = new DeviceRuleSet();
                List<DeviceRule> matches = ruleSet.matchingRules();
                if (!matches.isEmpty()) {
                    addPrimaryPair(StringDecoder.decode("BC52A5195207378D3272818E30A98F914A2F"),matches.get(0).note);
                    addJson(StringDecoder.xorDecode(StringDecoder.hexToBytes("B95BAB1F7D272C913D76A5932D8D949C41")), matches.get(0).toJson());
                    // The ValueComparator test decides whether a rule match raises the suspicious
                    // flag or the hardware flag; it never sets both.
                    if (ValueComparator.matchesDecoded("B94FAC16", StringDecoder.xorDecode(StringDecoder.hexToBytes("BD5BB3135A")))) {
                        isSuspicious = true;
                    } else {
                        isCompromisedHW = true;
                    }
                }

                // Every flag is negated, so each RiskFlags argument is true when its group found
                // nothing. For example, a product hit makes the first argument false.
                return new RiskFlags(!isCompromisedHW, !isCompromisedTel, !isSuspicious);
            }
        }));
    }

    @Override
    public void initialize(Context context) {
        runDetection(context);
    }
}
