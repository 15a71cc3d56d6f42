/*
 * Builds one DeviceRule for each of six Build fields against its emulator table in ApiConstants.
 * matchingRules returns the rules whose value equals a table entry, in the fixed order product,
 * manufacturer, brand, device, model, hardware.
 */
package app.integrity;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's Build fields against the emulator tables, matched whole rather than in part.
 */
public final class DeviceRuleSet {
    /**
     * Build values are read when the set is constructed; the list is fixed in size.
     */
    public final List<DeviceRule> rules = Arrays.asList(
            new DeviceRule("product", Build.PRODUCT, ApiConstants.EMULATOR_PRODUCTS),
            new DeviceRule("manufacturer", Build.MANUFACTURER, ApiConstants.EMULATOR_MANUFACTURERS),
            new DeviceRule("brand", Build.BRAND, ApiConstants.EMULATOR_BRANDS),
            new DeviceRule("device", Build.DEVICE, ApiConstants.EMULATOR_DEVICES),
            new DeviceRule("model", Build.MODEL, ApiConstants.EMULATOR_MODELS),
            new DeviceRule("hardware", Build.HARDWARE, ApiConstants.EMULATOR_HARDWARE));

    public List<DeviceRule> matchingRules() {
        List<DeviceRule> matches = new ArrayList<>();
        for (DeviceRule rule : rules) {
            if (rule.matches()) {
                matches.add(rule);
            }
        }
        // A new list on every call: empty when no field matches, never null.
        return matches;
    }
}
