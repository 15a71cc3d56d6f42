/*
 * Builds an object with the callbacks' name and summary. When the context has no callbacks, the
 * object is empty rather than null.
 */
package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

import app.security.ReportContext;

/**
 * The status logger's view of the app: when it last reported and which checks have run.
 */
public final class ProviderJsonBuilder {
    public JSONObject toJson(ReportContext context) throws JSONException {
        JSONObject json = new JSONObject();
        ReportContext.ReportCallbacks callbacks = context.getCallbacks();
        if (callbacks != null) {
            // A null name or summary leaves its key out, because org.json put with null removes
            // the key.
            json.put("name", callbacks.getName());
            json.put("summary", callbacks.getSummary());
        }
        return json;
    }
}
