/*
 * Records a RiskFlags result and passes its state to a ThreatCallback. writeFields reports
 * progress 128 and the config's flag G status, stores the result under KEY_TYPE through the
 * inherited saveResult, then flushes on compromise and notifies on suspicion.
 */
package app.integrity;

import app.security.AbstractEventReporter;
import app.security.ThreatCallback;

public abstract class BaseEvent extends AbstractEventReporter {
    public final static String KEY_TYPE = StringDecoder.decode("");

    public final ThreatCallback encoder;

    public BaseEvent(ThreatReporter ThreatReporter, ThreatCallback encoder) {
        super(ThreatReporter);
        this.encoder = encoder;
    }

    public void writeFields(RiskFlags result) {
        notifyProgress(encoder.getCallbacks(), 128);

        this.encoder.onStatus(this.encoder.getConfig().getFlagG());

        saveResult(KEY_TYPE, result);

        // The two checks are independent, so a result that is both compromised and suspicious
        // triggers the flush first and then the notification.
        if (result.isCompromised()) {
            this.flushNow(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.encoder.getConfig().getFlagG());
        }

        if (result.isSuspicious()) {
            this.encoder.notifyStatus(this.encoder.getConfig().getFlagG(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }
}
