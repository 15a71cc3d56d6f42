package app.integrity;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Generic list-based JSON field writer.
 * <p>
 * Converts a collection of {@link JsonItemCollector} entries into a JSON array.
 * Each non-null, successfully built entry is added to the resulting array.
 * </p>
 */
public final class EntryListField implements JsonWritable {

    public final Set<JsonItemCollector> entries;

    /**
     * Creates the field writer with the given collection of entries.
     *
     * @param entries the collection of {@link JsonItemCollector} to serialize as an array
     */
    public EntryListField(Set<JsonItemCollector> entries) {
        this.entries = entries;
    }

    @Override
    public void writeJson(JSONObject out) throws JSONException {
        // The check runs before the array is built, so it applies even when entries is null or
        // empty.
        Intrinsics.checkNotNullParameter(out, StringDecoder.decode("B549AF14"));

        JSONArray arr = new JSONArray();
        // A null set, null items and null results from buildJson are all skipped. The key is still
        // written, at worst with an empty array. Array order follows the set's iteration order.
        if (entries != null) {
            for (JsonItemCollector p : entries) {
                if (p == null) {
                    continue;
                }
                JSONObject temp = p.buildJson();
                if (temp != null) {
                    arr.put(temp);
                }
            }
        }

        out.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("B25BAC0D58303FA83F709E80258E8E")), arr);
    }
}
