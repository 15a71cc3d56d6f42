package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPayloadBuilder {

    public final static String KEY_A = StringDecoder.decode("");
    public final static String KEY_B = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_C = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_D = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_E = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_F = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_G = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_H = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_I = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_J = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_K = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_L = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_M = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_N = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public JSONObject toJson(DeviceInfo deviceInfo) throws JSONException {
        JSONObject deviceState = new JSONObject();
        deviceState.put(KEY_A, deviceInfo.getLockStatus());

        String playServicesStatus = deviceInfo.getCapabilityStatus();
        if (playServicesStatus != null) {
            deviceState.put(KEY_F, playServicesStatus);
        }

        deviceState.put(KEY_G, deviceInfo.getHardwareInfo());
        deviceState.put(KEY_H, deviceInfo.getGlobalFlagText());
        deviceState.put(KEY_J, deviceInfo.isPlayServicesAvailable());
        deviceState.put(KEY_M, deviceInfo.isPackageInstalled());

        JSONObject integrity = new JSONObject();
        integrity.put(KEY_C, deviceInfo.getSystemProperty());
        integrity.put(KEY_D, deviceInfo.getSecureProperty());
        integrity.put(KEY_E, deviceInfo.getProductInfo());
        integrity.put(KEY_K, deviceInfo.getFileStatus());
        integrity.put(KEY_N, deviceInfo.getReflectionA());
        integrity.put(KEY_L, deviceInfo.getReflectionB());
        deviceState.put(KEY_B, integrity);

        String securityPatch = deviceInfo.getSecurityPatch();
        if (securityPatch != null) {
            deviceState.put(KEY_I, securityPatch);
        }

        return deviceState;
    }
}
