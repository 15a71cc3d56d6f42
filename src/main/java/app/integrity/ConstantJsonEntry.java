package app.integrity;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConstantJsonEntry implements JsonWritable {
    public final String key;
    public final JSONObject value;

    /**
     *
     * @param key JSON key to write
     * @param value JSON value to write. If {@code null}, an empty {@link JSONObject} is used.
     */
    public ConstantJsonEntry(String key, @Nullable  JSONObject value) {
        this.key = key;
        if (value == null) {
            this.value = new JSONObject();
        } else {
            this.value = value;
        }
    }

    @Override
    public void writeJson(JSONObject object) throws JSONException {
        object.put(this.key, this.value);
    }
}
