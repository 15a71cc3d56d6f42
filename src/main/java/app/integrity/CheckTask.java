/*
 * Base for tasks that pass a RiskFlags outcome to a ThreatCallback through the
 * AbstractEventReporter machinery. applyOutcome always reports flag F of the callback's config
 * through onStatus and saves the outcome under TAG. It then calls flush when the outcome is
 * compromised and notifyStatus when it is suspicious, and both can fire for the same outcome.
 */
package app.integrity;

import app.security.AbstractEventReporter;
import app.security.ThreatCallback;

public abstract class CheckTask extends AbstractEventReporter {
    // --- 定数 ---
    public static final String TAG = StringDecoder.decode("BB5FB63756263F");
    public final ThreatCallback resultHost;
    // --- コンストラクタ ---
    public CheckTask(ThreatReporter scanEnv, ThreatCallback callbackObject) {
        super(scanEnv);
        this.resultHost = callbackObject;
    }

    public void applyOutcome(RiskFlags outcome) {
        this.resultHost.onStatus(
                this.resultHost.getConfig().getFlagF()
        );
        // The outcome is saved before either conditional call runs, whatever the flags say.
        saveResult(TAG, outcome);
        if (outcome.isCompromised()) {
            this.flush(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BB5FB63756263F")),
                    this.resultHost.getConfig().getFlagF()
            );
        }
        if (outcome.isSuspicious()) {
            this.resultHost.notifyStatus(
                    this.resultHost.getConfig().getFlagF(),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BB5FB63756263F"))
            );
        }
    }
}
