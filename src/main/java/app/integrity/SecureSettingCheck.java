/*
 * A check task that reads one integer from Settings.Secure and turns it into RiskFlags. initialize
 * runs the check immediately, passing the flag builder through measure and handing the result to
 * applyOutcome. Only the first flag depends on the setting; the other two are always true.
 */
package app.integrity;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.security.ThreatCallback;

public class SecureSettingCheck extends CheckTask {

    public SecureSettingCheck(ThreatReporter reporter, ThreatCallback callback) {
        super(reporter, callback);
    }

    private RiskFlags buildSettingsState(Context context) {
        boolean settingEnabled = isSecureSettingEnabled(context);
        // An enabled setting fails the first check, so a value of 1 gives RiskFlags(false, true,
        // true).
        return new RiskFlags(!settingEnabled, true, true);
    }

    @Override
    public void initialize(Context context) {
        runSettingsCheck(context);
    }

    @Override
    public boolean isAvailable() {
        // Returns false regardless of the device state.
        return false;
    }

    public void runSettingsCheck(@NonNull Context context) {
        applyOutcome(measure(() -> buildSettingsState(context)));
    }

    public final boolean isSecureSettingEnabled(Context context) {
        // A missing setting defaults to 0, and only exactly 1 counts as enabled.
        if (Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode("BB5FB61F552D2A953B7D81BE318E89844D254281FE72166B88EED37D"), 0)
                == 1) {
            // The key/value pair is recorded only on the enabled path, as a side effect before
            // returning true.
            addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("B649841F4F2736972E7687AC2D8F98B54A2A479EC473")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")));
            return true;
        }
        return false;
    }
}
