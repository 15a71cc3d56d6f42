/*
 * Mutable record a check updates: setSeverity keeps the old time, while updateWithTime replaces
 * both. toJson writes the severity's name and the time.
 */
package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last outcome of one check in the StateRegistry, with the time it took when known.
 */
public class StateItem {
    public Severity severity;
    public Long time;

    public StateItem(Severity severity, Long time) {
        this.severity = severity;
        this.time = time;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    public void updateWithTime(Severity severity, long time) {
        this.severity = severity;
        this.time = time;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("severity", severity.name());
        // A null time makes put remove the key, so the object then holds only severity.
        json.put("time", time);
        return json;
    }

    public enum Severity {
        NORMAL,
        SEVERE
    }
}
