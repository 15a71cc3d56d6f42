/*
 * Gives ReportBase a fresh snapshot of the running device's OS release, manufacturer and model, as
 * one JSON object per call.
 */
package app.integrity;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a device info JSON object with Android OS version,
 * manufacturer and model information.
 */
public final class DeviceBuildInfo {

    /**
     * Key names are held encoded and decoded once, when the class loads. The first is passed to
     * decode as text; the other two are turned from hex into bytes and then passed to xorDecode.
     */
    public static final String KEY_OS_VERSION = StringDecoder.decode("B049961F4B31339730");
    public static final String KEY_MANUFACTURER = StringDecoder.xorDecode(StringDecoder.hexToBytes("B25BAE0F5F23398C2B619093"));
    public static final String KEY_MODEL = StringDecoder.xorDecode(StringDecoder.hexToBytes("B255A41F55"));

    /**
     * Constructs the JSON representation of the device information.
     *
     * @return a {@link JSONObject} containing OS version, manufacturer and model
     * @throws JSONException if any JSON operation fails
     */
    public JSONObject toJson() throws JSONException {
        // Each call builds a new object from the running device's Build fields. A null Build value
        // leaves its key out, because org.json put with a null value removes the mapping.
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
        deviceInfo.put(KEY_MANUFACTURER, Build.MANUFACTURER);
        deviceInfo.put(KEY_MODEL, Build.MODEL);

        return deviceInfo;
    }
}
