/*
 * Copies the three values of a DeviceIdentity once, at construction, and serializes them to JSON.
 * Each key is written only when its value is non-null.
 */
package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;

public final class IdentityPayload {

    public static final String KEY_PRIMARY = StringDecoder.decode("");
    public static final String KEY_SECONDARY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_TERTIARY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final String packageName;
    public final String installer;
    public final String signature;

    /**
     * The getters are read only here, so later changes in the source do not show up in toJson.
     */
    public IdentityPayload(@NonNull DeviceIdentity source) {
        this.packageName = source.getPackageName();
        this.installer = source.getInstallerName();
        this.signature = source.getSignatureHash();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject payload = new JSONObject();
        // If all three values are null, toJson returns an empty object.
        if (this.packageName != null) payload.put(KEY_PRIMARY, this.packageName);
        if (this.installer != null) payload.put(KEY_SECONDARY, this.installer);
        if (this.signature != null) payload.put(KEY_TERTIARY, this.signature);
        return payload;
    }
}
