/*
 * Base reporter that records a suspicious-app result under one tag and forwards it: a compromised
 * result is flushed and a suspicious one passes the app list to the callback.
 */
package app.integrity;

import static app.integrity.StringDecoder.decode;
import static app.integrity.StringDecoder.hexToBytes;
import static app.integrity.StringDecoder.xorDecode;

import com.aheaditec.talsec_security.security.api.SuspiciousAppInfo;

import app.security.AbstractEventReporter;
import app.security.ThreatCallback;

import java.util.ArrayList;

public abstract class ThreatReportBase extends AbstractEventReporter {
    public final ThreatCallback log;

    public static final ReportMarker MARKER = new ReportMarker();
    public static final String TAG = decode("B25BAC0D58303F");

    public ThreatReportBase(ThreatReporter reporter, ThreatCallback log) {
        super(reporter);
        this.log = log;

    }

    public final void reportSuspiciousApps(RiskFlags risk, ArrayList<SuspiciousAppInfo> threats) {
        saveResult(xorDecode(hexToBytes("B25BAC0D58303F")), risk);

        // The two checks are independent, so a result that is both compromised and suspicious is
        // flushed and also reported with its list.
        if (risk.isCompromised()) {
            flush(xorDecode(hexToBytes("B25BAC0D58303F")), 1);
        }

        if (risk.isSuspicious()) {
            log.notifyThreats(xorDecode(hexToBytes("B25BAC0D58303F")), threats);
        }
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    public static final class ReportMarker {}
}
