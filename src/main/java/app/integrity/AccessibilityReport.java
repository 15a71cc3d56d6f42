/*
 * Extends the base device report with the set of package names that own enabled accessibility
 * services. getEnabledServices gathers those names from the system accessibility manager, a caller
 * passes the set into the constructor, and buildJson adds it to the base report's JSON as an array
 * under SERVICES_KEY.
 */
package app.integrity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.security.ReportContext;

public class AccessibilityReport extends DeviceReport {
    /**
     * The key is stored encoded and decoded once, when the class loads.
     */
    public static final String SERVICES_KEY = StringDecoder.decode("BE59A31F4A31339A377F9C953BAA8D8057");
    public final Set<String> services;

    public AccessibilityReport(Provider provider, ReportContext context, StateRegistry state, @Nullable Set<String> accessibilityEnabledPackages, String
            implVersion, boolean sandbox) {
        super(provider, context, state, implVersion, sandbox);
        // The set is kept by reference. Null means the services entry is left out of the JSON,
        // while an empty set yields an empty array.
        this.services = accessibilityEnabledPackages;
    }

    public static Set<String> getEnabledServices(@NonNull Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(StringDecoder.decode("BE59A31F4A31339A377F9C953B"));
        if (manager == null) {
            return new HashSet<>();
        }

        // FEEDBACK_ALL_MASK asks for services of every feedback type, so no enabled service is
        // filtered out by its feedback kind.
        List<AccessibilityServiceInfo> enabledServices = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        if (enabledServices == null || enabledServices.isEmpty()) {
            return new HashSet<>();
        }

        // A set collapses duplicates, so two enabled services from the same package give a single
        // entry.
        Set<String> enabledPackages = new HashSet<>(enabledServices.size());
        for (AccessibilityServiceInfo service : enabledServices) {
            enabledPackages.add(service.getResolveInfo().serviceInfo.applicationInfo.packageName);
        }
        return enabledPackages;
    }

    @NonNull
    @Override
    public JSONObject buildJson() throws JSONException {
        // Base fields are written first, and the services array is added to the same object.
        JSONObject json = super.buildJson();
        if (services != null) {
            JSONArray servicesArray = new JSONArray();
            for (String service : services) {
                servicesArray.put(service);
            }
            json.put(SERVICES_KEY, servicesArray);
        }
        return json;
    }
}
