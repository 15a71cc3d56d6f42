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

    public void writeFields(CheckOutcome result) {
        notifyProgress(encoder.getCallbacks(), 128);

        this.encoder.onStatus(this.encoder.getConfig().getState());

        saveResult(KEY_TYPE, result);

        if (result.isCompromised()) {
            this.flushNow(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.encoder.getConfig().getState());
        }

        if (result.isSuspicious()) {
            this.encoder.notifyStatus(this.encoder.getConfig().getState(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }
}
