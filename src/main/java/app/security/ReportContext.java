/*
 * Immutable pairing of device info with the callbacks that report progress, a name and a summary.
 * It also declares Refreshable, which the object passed as these callbacks also serves as for
 * ThreatReceiver.
 */
package app.security;

import app.integrity.DeviceInfo;

public class ReportContext {
    public final DeviceInfo device;
    public final ReportCallbacks callbacks;

    public ReportContext(DeviceInfo device, ReportCallbacks callbacks) {
        this.device = device;
        this.callbacks = callbacks;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public ReportCallbacks getCallbacks() {
        return callbacks;
    }

    public interface ReportCallbacks {
        void onProgress(int progress);

        String getName();

        String getSummary();
    }

    public interface Refreshable {
        void refresh();
    }
}
