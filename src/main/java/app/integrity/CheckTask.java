package app.integrity;

import app.security.AbstractEventReporter;
import app.security.ThreatCallback;

public abstract class CheckTask extends AbstractEventReporter {
    // --- 定数 ---
    public static final String TAG2 = StringCodec.decode("BB5FB63756263F");
    public final ThreatCallback resultHost;
    // --- コンストラクタ ---
    public CheckTask(ScanEnvironment scanEnv, ThreatCallback callbackObject) {
        super(scanEnv);
        this.resultHost = callbackObject;
    }

    /**
     * onStatus and saveResult run for every outcome. flush runs only when the outcome is
     * compromised, and notifyStatus only when it is suspicious; both can run for the same outcome.
     */
    public void applyOutcome(RiskFlags outcome) {
        this.resultHost.onStatus(
                this.resultHost.getConfig().getSeverity()
        );
        saveResult(TAG2, outcome);
        if (outcome.isCompromised()) {
            this.flush(
                    StringCodec.xorDecode(StringCodec.hexToBytes("BB5FB63756263F")),
                    this.resultHost.getConfig().getSeverity()
            );
        }
        if (outcome.isSuspicious()) {
            this.resultHost.notifyStatus(
                    this.resultHost.getConfig().getSeverity(),
                    StringCodec.xorDecode(StringCodec.hexToBytes("BB5FB63756263F"))
            );
        }
    }
}
