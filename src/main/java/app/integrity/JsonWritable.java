/*
 * Contract for an entry that adds its own keys to a shared JSONObject.
 */
package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonWritable {
    /**
     * Writes this entry into the given object.
     */
    void writeJson(JSONObject out) throws JSONException;
}
