/*
 * Key/value pair that writes itself into a JSONObject. The constructor replaces a null value with
 * a decoded default, so value is never null and equality and hashing use the substituted value.
 * For example, JsonPair("k", null) equals JsonPair("k", default).
 */
package app.integrity;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPair implements JsonWritable {
    public final String key;
    public final String value;

    // --- コンストラクタ ---
    public JsonPair(String key, String value) {
        this.key = key;

        // null の場合は既定の文字列を使う
        if (value == null) {
            this.value = StringDecoder.decode("B14FAC16");

        } else {
            this.value = value;
        }

    }

    // 値をputするだけの機能
    @Override
    public void writeJson(JSONObject obj) throws JSONException {
        obj.put(this.key, this.value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain JsonPair, even
        // with the same key and value.
        if (o == null || getClass() != o.getClass()) return false;

        JsonPair jsonPair = (JsonPair) o;
        return Objects.equals(this.key, jsonPair.key) && Objects.equals(this.value, jsonPair.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.key, this.value);
    }

}
