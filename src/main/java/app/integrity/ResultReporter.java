package app.integrity;

import app.security.AbstractEventReporter;
import app.security.ThreatCallback;

/**
 * Stores compromised status of the device after checks.
 */
public abstract class ResultReporter extends AbstractEventReporter {

  public static final String REPORT_KEY = StringDecoder.decode("AC43B30E5C2F0CA810");

  public final ThreatCallback callback;

  public ResultReporter(ThreatReporter threatReporter, ThreatCallback securityCallback) {
    super(threatReporter);
    callback = securityCallback;
  }

  /**
   * Save the integrity status of the device.
   * @param integrityStatus receives an object of the integrity status of the device
   */
  public void reportResult(RiskFlags integrityStatus) {
    // The result is saved before any branch. The compromised and suspicious branches are
    // independent, so both may fire for one status.
    callback.onStatus(callback.getConfig().getFlagL());
    saveResult(REPORT_KEY, integrityStatus);
    if (integrityStatus.isCompromised()) {
      flush(StringDecoder.xorDecode(StringDecoder.hexToBytes("AC43B30E5C2F0CA810")), callback.getConfig().getFlagL());
    }
    if (integrityStatus.isSuspicious()) {
      callback.notifyStatus(callback.getConfig().getFlagL(), StringDecoder.xorDecode(StringDecoder.hexToBytes("AC43B30E5C2F0CA810")));
    }
  }
}
