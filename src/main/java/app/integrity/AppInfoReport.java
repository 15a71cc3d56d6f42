/*
 * Builds a report that adds an identified collection of JSON-writable items to the base device
 * report. buildJson lets the base class fill its object first, rejects reports that lack an id or
 * any items, and then nests the output of buildItemsJson under CERTS_KEY. buildItemsJson gives
 * each item one shared JSON object to write into, one for the main list and one for the extra
 * list, and puts the report id beside them.
 */
package app.integrity;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.security.ReportContext;

public final class AppInfoReport extends DeviceReport {
    public static final String ID_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("AB43B01F"));
    public static final String EXTRA_ITEMS_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("B95FA10E4C303FAC3B6081882C8CB4974A245797C5"));
    public static final String ITEMS_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A615"));
    public static final String CERTS_KEY = StringDecoder.decode("B654A3135D27348C0C76858E309F");
    public final String reportId;
    public final List<JsonWritable> items;
    public final List<JsonWritable> extraItems;

    public AppInfoReport(Provider provider, ReportContext context, String reportId, List<JsonWritable> items, List<JsonWritable> extraItems,
                  StateRegistry state, String implVersion, boolean sandbox) {
        super(provider, context, state, implVersion, sandbox);
        this.reportId = reportId;
        this.items = items;
        this.extraItems = extraItems;
    }

    @NonNull
    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject json = super.buildJson();
        // Fails when the id is null, or when both lists are null or empty; one non-empty list is
        // enough to pass.
        if (reportId == null || (items == null || items.isEmpty()) && (extraItems == null || extraItems.isEmpty())) {
            throw new JSONException(StringDecoder.decode("9D5BA45A58303D8D33769B95628293D06E384A9C"));
        }
        json.put(CERTS_KEY, buildItemsJson());
        return json;
    }

    public final JSONObject buildItemsJson() throws JSONException {
        JSONObject itemsJson = new JSONObject();
        // A null or empty list leaves its key out rather than writing an empty object.
        if (items != null && !items.isEmpty()) {
            JSONObject certs = new JSONObject();
            for (var item : items) {
                if (item != null) {
                    // Items write straight into the shared object, so two items that use the same
                    // key overwrite each other and the later one wins.
                    item.writeJson(certs);
                }
            }
            itemsJson.put(ITEMS_KEY, certs);
        }
        if (extraItems != null && !extraItems.isEmpty()) {
            JSONObject extra = new JSONObject();
            for (var item : extraItems) {
                if (item != null) {
                    item.writeJson(extra);
                }
            }
            itemsJson.put(EXTRA_ITEMS_KEY, extra);
        }
        // buildJson has already rejected a null id, but callers that invoke this method directly
        // get no such check.
        itemsJson.put(ID_KEY, reportId);
        return itemsJson;
    }
}
