/*
 * Subclasses start from buildJson. It puts a fresh device snapshot, the provider's app id and
 * session key, the current wall-clock time in milliseconds and the flagged value into a new
 * object.
 */
package app.integrity;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every report: the device, the app's ids, the time and whether the report is flagged.
 */
public abstract class ReportBase {
    public final Provider provider;
    public final boolean flagged;

    public ReportBase(@NonNull Provider provider, boolean flagged) {
        this.provider = provider;
        this.flagged = flagged;
    }

    @NonNull
    public JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("device", new DeviceBuildInfo().toJson());
        json.put("appId", provider.getAppId());
        json.put("sessionKey", provider.getSessionKey());
        // Read at build time, so two builds of the same report carry different timestamps.
        json.put("timestamp", System.currentTimeMillis());
        json.put("flagged", flagged);
        return json;
    }
}
