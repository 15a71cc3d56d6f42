/*
 * Turns a DeviceInfo snapshot into a two-level JSON object. Device-wide values sit at the top
 * level, and the property, product, file and reflection results are grouped in a nested object
 * under KEY_INTEGRITY. toJson reads each getter once and keeps no state between calls. It leaves
 * out the capability status and the security patch when they are null, and writes every other
 * value as returned.
 */
package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPayloadBuilder {

    /**
     * Every key name is decoded once, when the class is initialised, and is then shared by all
     * calls to toJson.
     */
    public final static String KEY_LOCK_STATUS = StringDecoder.decode("");
    public final static String KEY_INTEGRITY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_SYSTEM_PROPERTY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_SECURE_PROPERTY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_PRODUCT_INFO = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_BIOMETRIC_STATUS = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_HARDWARE_INFO = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_GLOBAL_FLAG = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_SECURITY_PATCH = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_PLAY_SERVICES = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_FILE_STATUS = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_REFLECTION_B = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_PACKAGE_INSTALLED = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final static String KEY_REFLECTION_A = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    /**
     * Returns a new object on each call. Because org.json's put removes a key whose value is null,
     * a getter that returns a null object also leaves its key out.
     */
    public JSONObject toJson(DeviceInfo deviceInfo) throws JSONException {
        JSONObject deviceState = new JSONObject();
        deviceState.put(KEY_LOCK_STATUS, deviceInfo.getLockStatus());

        // This value is optional, so its key appears only when the status is non-null, never as an
        // explicit JSON null.
        String biometricStatus = deviceInfo.getCapabilityStatus();
        if (biometricStatus != null) {
            deviceState.put(KEY_BIOMETRIC_STATUS, biometricStatus);
        }

        deviceState.put(KEY_HARDWARE_INFO, deviceInfo.getHardwareInfo());
        deviceState.put(KEY_GLOBAL_FLAG, deviceInfo.getGlobalFlagText());
        deviceState.put(KEY_PLAY_SERVICES, deviceInfo.isPlayServicesAvailable());
        deviceState.put(KEY_PACKAGE_INSTALLED, deviceInfo.isPackageInstalled());

        // The six integrity values are gathered in their own object and attached as a single
        // nested value once it is filled.
        JSONObject integrity = new JSONObject();
        integrity.put(KEY_SYSTEM_PROPERTY, deviceInfo.getSystemProperty());
        integrity.put(KEY_SECURE_PROPERTY, deviceInfo.getSecureProperty());
        integrity.put(KEY_PRODUCT_INFO, deviceInfo.getProductInfo());
        integrity.put(KEY_FILE_STATUS, deviceInfo.getFileStatus());
        integrity.put(KEY_REFLECTION_A, deviceInfo.getReflectionA());
        integrity.put(KEY_REFLECTION_B, deviceInfo.getReflectionB());
        deviceState.put(KEY_INTEGRITY, integrity);

        // The security patch is optional in the same way as the capability status: when it is
        // absent, the key is omitted.
        String securityPatch = deviceInfo.getSecurityPatch();
        if (securityPatch != null) {
            deviceState.put(KEY_SECURITY_PATCH, securityPatch);
        }

        return deviceState;
    }
}
