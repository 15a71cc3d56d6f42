/*
 * Gathers JsonWritable items in insertion order, and buildJson lets each write into one fresh
 * JSONObject. An item that writes a key already written replaces the earlier value.
 */
package app.integrity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the findings of one app; every item writes into one object.
 */
public final class JsonItemCollector {
    public final List<JsonWritable> items = new ArrayList<>();

    public void addItem(JsonWritable item) {
        items.add(item);
    }

    public JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (JsonWritable item : items) {
            item.writeJson(json);
        }
        return json;
    }
}
