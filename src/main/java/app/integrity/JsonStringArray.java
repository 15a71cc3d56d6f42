/*
 * A JsonWritable that writes its key mapped to a JSON array of its strings, in list order. The
 * list is kept by reference and read when writing.
 */
package app.integrity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonStringArray implements JsonWritable {
    public final String key;
    public final List<String> values;

    public JsonStringArray(String key, List<String> values) {
        this.key = key;
        this.values = values;
    }

    @Override
    public void writeJson(JSONObject out) throws JSONException {
        out.put(this.key, new JSONArray(this.values));
    }
}
