/*
 * Builds a JSON report by extending the base report from ReportBase. It adds nested objects built
 * from the identity, the device event payload, the app context and the storage registry. The
 * version name and a fixed decoded value are always written. The label and installer name are
 * added only when non-null. Two further entries depend on a decoded comparison, and the custom
 * data on it being non-null as well.
 */
package app.integrity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.security.ReportContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report that serializes device, app and storage information to JSON
 */
public abstract class DeviceReport extends ReportBase {

    public static final String KEY_EVENT_PAYLOAD = StringDecoder.decode("BB5FB6135A27098C3F6790");
    public static final String KEY_APP_INFO = StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB294D232E9D"));
    public static final String KEY_SDK_INFO = StringDecoder.xorDecode(StringDecoder.hexToBytes("BE4AB033572435"));
    public static final String KEY_STORAGE_INFO = StringDecoder.xorDecode(StringDecoder.hexToBytes("BC52A5195231"));
    public static final String KEY_INSTALLER = StringDecoder.xorDecode(StringDecoder.hexToBytes("A85BB419512728B53F7A99"));
    public static final String KEY_SDK_VERSION = StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5FB309502D34B13A"));
    public static final String KEY_FIXED_VALUE = StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB2A55232E9E316198"));
    public static final String KEY_BUILD_TAG = StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB335D27348C37759C8430"));
    public static final String KEY_FLAG_VALUE = StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AE1C50250C9D2C609C8E2C"));
    public static final String KEY_CUSTOM_DATA = StringDecoder.xorDecode(StringDecoder.hexToBytes("BB43AE1B542B39BB317D938825BD988257224A9C"));

    public final Provider deviceInfo;
    public final ReportContext appInfo;
    public final StateRegistry storageInfo;
    /**
     * May be null; it is written only when the comparison guarding it holds.
     */
    public final String customData;

    /**
     * deviceInfo and flagged also go to the base class, which builds the starting JSON.
     */
    public DeviceReport(@NonNull Provider deviceInfo, @NonNull ReportContext appInfo, @NonNull StateRegistry storageInfo, @Nullable String customData, boolean flagged) {
        super(deviceInfo, flagged);
        this.deviceInfo = deviceInfo;
        this.appInfo = appInfo;
        this.storageInfo = storageInfo;
        this.customData = customData;
    }

    @Override
    @NonNull
    public JSONObject buildJson() throws JSONException {

        // base report info
        JSONObject jsonReport = super.buildJson();

        // sdk info
        JSONObject jsonSDKInfo = new IdentityPayload(deviceInfo.getIdentity()).toJson();
        jsonReport.put(StringDecoder.decode("BE4AB033572435"), jsonSDKInfo);

        // additional device info
        JSONObject jsonEventPayload = new EventPayloadBuilder().toJson(appInfo.getDevice());
        jsonReport.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("BB5FB6135A27098C3F6790")), jsonEventPayload);

        // app info
        JSONObject jsonAppInfo = (new ProviderJsonBuilder()).toJson(appInfo);
        jsonReport.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB294D232E9D")), jsonAppInfo);

        // The storage registry serializes itself.
        JSONObject jsonStorageInfo = storageInfo.toJson();
        jsonReport.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC52A5195231")), jsonStorageInfo);

        jsonReport.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5FB309502D34B13A")), deviceInfo.getVersionName());
        jsonReport.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB2A55232E9E316198")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9956B50E4D2728")));

        // The label is written only when present, so a missing label leaves the key out.
        if (deviceInfo.getAppInfo().getLabel() != null) {
            jsonReport.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB335D27348C37759C8430")), deviceInfo.getAppInfo().getLabel());
        }

        if (deviceInfo.getInstallerName() != null) {
            jsonReport.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("A85BB419512728B53F7A99")), deviceInfo.getInstallerName());
        }

        // The same decoded comparison gates this entry and the custom data below. The value
        // written here depends only on decoded constants.
        if (ValueComparator.matchesDecoded("B94FAC16", StringDecoder.xorDecode(StringDecoder.hexToBytes("BD5BB3135A"))) && StringDecoder.xorDecode(StringDecoder.hexToBytes("B14FAC16")) != null) {
            jsonReport.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AE1C50250C9D2C609C8E2C")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B14FAC16")));
        }

        // customData is included only when the comparison holds and the caller supplied a non-null
        // string.
        if (ValueComparator.matchesDecoded("B94FAC16", StringDecoder.xorDecode(StringDecoder.hexToBytes("BD5BB3135A"))) && customData != null) {
            jsonReport.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("BB43AE1B542B39BB317D938825BD988257224A9C")), customData);
        }

        return jsonReport;
    }
}
