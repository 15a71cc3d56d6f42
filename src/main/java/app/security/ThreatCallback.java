/*
 * The contract through which checks report results: a status with a message, threat lists of
 * SuspiciousAppInfo, and access to the callbacks and integer config.
 */
package app.security;

import com.aheaditec.talsec_security.security.api.SuspiciousAppInfo;

import java.util.ArrayList;

public interface ThreatCallback {
    void notifyStatus(Integer status, String message);

    void onStatus(Integer status);

    ReportContext.ReportCallbacks getCallbacks();

    void notifyThreats(String message, ArrayList<SuspiciousAppInfo> suspiciousAppInfos);

    ConfigSource.IntegerValues getConfig();
}
