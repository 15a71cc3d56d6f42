/*
 * Emulator-check base built on AbstractEventReporter; both availability and every report use the
 * config's flag M, reached through the callback. reportResult signals progress and status first,
 * then saves the result under the emulator tag. It flushes only when the result is compromised and
 * sends a second status only when it is suspicious.
 */
package app.integrity;

import app.security.AbstractEventReporter;
import app.security.ThreatCallback;

/**
 * Reporter base of the emulator scan: saves the result, flushes it when compromised and
 * notifies the callback when suspicious.
 */
public abstract class ScanCheck extends AbstractEventReporter {
    public static final String SCAN_TAG = "emulator";

    public final BitFlags settings;
    public final ThreatCallback callback;

    public ScanCheck(ThreatReporter reporter, BitFlags settings, ThreatCallback callback) {
        super(reporter);
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public boolean isAvailable() {
        return isPath(callback.getConfig().getFlagM());
    }

    public void reportResult(RiskFlags result) {
        notifyProgress(callback.getCallbacks(), 1);
        callback.onStatus(callback.getConfig().getFlagM());
        saveResult(SCAN_TAG, result);
        // RulesTest shows RiskFlags(true, true, true) is not compromised while (true, true, false)
        // is, and that a false first flag makes a result suspicious.
        if (result.isCompromised()) {
            flush(SCAN_TAG, callback.getConfig().getFlagM());
        }
        if (result.isSuspicious()) {
            callback.notifyStatus(callback.getConfig().getFlagM(), SCAN_TAG);
        }
    }
}
