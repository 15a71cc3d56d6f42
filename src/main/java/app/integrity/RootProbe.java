/*
 * Reads a StatusReader result and stores it as a boolean through the inherited saveFlag. FOUND and
 * PARTLY_FOUND count as compromised. NOT_FOUND, NOT_AVAILABLE and any other status count as not
 * compromised.
 */
package app.integrity;

import android.content.Context;

import app.security.ThreatCallback;

public class RootProbe extends FlagCheck {
    public final StatusReader checker;

    public RootProbe(Context context, BitFlags checkEvents, ThreatCallback listener) {
        super(checkEvents, listener);
        this.checker = new StatusReader(context);
    }

    @Override
    public void initialize(Context context) {
        // The context argument is not used; the check runs at once.
        this.runCheck();
    }

    public void runCheck() {
        StatusReader.Status checkResult = this.checker.read();
        boolean isCompromised;
        // Any status not listed falls through into the false branch, so a newly added enum value
        // is treated as not compromised.
        switch (checkResult) {
            case FOUND:
            case PARTLY_FOUND:
                isCompromised = true;
                break;
            default:
                StringDecoder.decode("");
                StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                checkResult.toString();
                // falls through
            case NOT_FOUND:
            case NOT_AVAILABLE:
                isCompromised = false;
        }
        this.saveFlag(isCompromised);
    }
}
