/*
 * Base reporter whose reportResult notifies callbacks with code 64, reports status, saves the
 * result under TAG, then flushes when compromised and notifies when suspicious.
 */
package app.integrity;

import app.security.AbstractEventReporter;
import app.security.ThreatCallback;

public abstract class ThreatCheckTask extends AbstractEventReporter {

    public static final String TAG;
    public final ThreatCallback taskInfo;

    public ThreatCheckTask(ThreatReporter environment, ThreatCallback taskInfo) {
        super(environment);
        this.taskInfo = taskInfo;
    }

    @Override
    public boolean isAvailable() {
        return isPath(this.taskInfo.getConfig().getFlagF());
    }

    /**
     * A result that is both compromised and suspicious triggers both steps, and it is saved before
     * any flush.
     */
    public void reportResult(RiskFlags result) {
        this.notifyProgress(this.taskInfo.getCallbacks(), 64);
        this.taskInfo.onStatus(this.taskInfo.getConfig().getFlagF());
        this.saveResult(TAG, result);
        if (result.isCompromised()) {
            this.flush(TAG, this.taskInfo.getConfig().getFlagF());
        }

        if (result.isSuspicious()) {
            this.taskInfo.notifyStatus(this.taskInfo.getConfig().getFlagF(), TAG);
        }

    }

    static {
        // This is set in the static initializer, so TAG is ready before any constructor or
        // reportResult call uses it.
        TAG = StringDecoder.decode("B058A60F4A213B8C377C9BA83198889557");
    }
}
