package app.integrity;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's Build fields against the emulator tables, matched whole rather than in part.
 */
public final class DeviceRuleSet {
    public final List<DeviceRule> rules = Arrays.asList(
            new DeviceRule("product", Build.PRODUCT, ApiConstants.SENSITIVE_KEYS),
            new DeviceRule("manufacturer", Build.MANUFACTURER, ApiConstants.IGNORED_CLASSES),
            new DeviceRule("brand", Build.BRAND, ApiConstants.IGNORED_METHODS),
            new DeviceRule("device", Build.DEVICE, ApiConstants.TRACKED_EVENTS),
            new DeviceRule("model", Build.MODEL, ApiConstants.FILE_NAMES),
            new DeviceRule("hardware", Build.HARDWARE, ApiConstants.DIRECTORY_NAMES));

    public List<DeviceRule> matchingRules() {
        List<DeviceRule> matches = new ArrayList<>();
        for (DeviceRule rule : rules) {
            if (rule.matches()) {
                matches.add(rule);
            }
        }
        return matches;
    }
}
