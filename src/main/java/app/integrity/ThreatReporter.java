/*
 * Builds device reports and app-info reports and hands each one to a ReportQueue. The queue either
 * sends a report at once on the caller's thread or holds it for a background flush. Every report
 * gets the same Provider, ReportContext, state registry, first config string and token-present
 * flag. The queue serializes each report to JSON and, depending on config, passes it to
 * NativeSigner with the config text, the fallback, an optional hash of the JSON and the token. The
 * queue's executor flushes every five seconds, starting after one second.
 */
package app.integrity;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import app.security.ReportContext;
import app.security.ConfigSource;

public final class ThreatReporter {
    public final Provider provider;
    public final boolean shouldSendAccessibility;
    public final ReportContext networkTask;
    public final ReportQueue queue;
    public final ConfigSource config;

    /**
     * @param provider                  Context provider.
     * @param networkTask               Report context.
     * @param watcherToken              Token; reports are flagged when it is present.
     * @param config                    Runtime config.
     * @param applicationIdSpaceHashing Maps the payload hash.
     */
    public ThreatReporter(@NonNull Provider provider, @NonNull ReportContext networkTask, @Nullable String watcherToken, @NonNull ConfigSource config, @NonNull StringMapper applicationIdSpaceHashing) {
        this.provider = provider;
        // Only the token's presence is kept here; the token itself goes only to the queue.
        this.shouldSendAccessibility = watcherToken != null;
        this.networkTask = networkTask;
        this.config = config;
        // Each reporter builds its own queue, and each queue starts its own scheduler thread.
        this.queue = new ReportQueue(config, watcherToken, applicationIdSpaceHashing);
    }

    /**
     * Returns the provider's state registry.
     *
     * @return state registry
     */
    public StateRegistry getStorage() {
        return this.provider.getStateRegistry();
    }

    /**
     * Collects and enqueues accessibility report payload.
     */
    public void submitDeviceInfo(@NonNull Context context) {
        // The set stays null when collection is disabled; the report is still built and queued
        // with that null.
        Set<String> enabledAccessibilityServices = null;
        if (isEnabled()) {
            enabledAccessibilityServices = AccessibilityReport.getEnabledServices(context);
        }

        DeviceReport reporter = new AccessibilityReport(this.provider, this.networkTask, this.provider.getStateRegistry(), enabledAccessibilityServices, this.config.getFirstString(), this.shouldSendAccessibility);
        ReportQueue.enqueue(this.queue, reporter);
    }

    /**
     * Builds and sends general app info report payload right away.
     */
    public void submitEventNow(String event, List<JsonWritable> overrides, List<JsonWritable> additional) {
        // Sent on the calling thread without going through the queue, so building and signing
        // finish before this method returns.
        DeviceReport activeReports = new AppInfoReport(this.provider, this.networkTask, event, overrides, additional, this.provider.getStateRegistry(), this.config.getFirstString(), this.shouldSendAccessibility);
        ReportQueue.sendNow(this.queue, activeReports);
    }

    /**
     * Builds and enqueues general app info report payload.
     */
    public void submitEvent(String event, List<JsonWritable> overrides, List<JsonWritable> additional) {
        DeviceReport activeReports = new AppInfoReport(this.provider, this.networkTask, event, overrides, additional, this.provider.getStateRegistry(), this.config.getFirstString(), this.shouldSendAccessibility);
        // A queued report waits for the next scheduled flush, up to about five seconds.
        ReportQueue.enqueue(this.queue, activeReports);
    }

    /**
     * Returns whether the list of enabled services is collected, by config.
     */
    public boolean isEnabled() {
        // send checks this same switch before signing, so turning it off stops both the collection
        // of enabled services and the handing of payloads to the signer.
        return this.config.getStringValues().isEnabled();
    }

    /**
     * The static block loads a native library the first time the class is used, so if loading
     * fails, class initialisation fails too.
     */
    public static class ReportQueue {
        static { System.loadLibrary(StringDecoder.decode("")); }

        // Callers add from their own threads while the executor below polls: one lock guards both.
        public final List<DeviceReport> reports = Collections.synchronizedList(new LinkedList<>());
        public final ConfigSource config;
        public final String token;
        public final StringMapper sender;

        public ReportQueue(ConfigSource config, String token, StringMapper sender) {
            this.token = token;
            this.sender = sender;
            this.config = config;
            // Queued reports are sent every 5 seconds, starting after 1 second
            Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(this::flush, 1, 5, TimeUnit.SECONDS);
        }

        /**
         * Both static helpers only delegate to send or add on the given queue.
         */
        public static void sendNow(ReportQueue self, DeviceReport report) {
            self.send(report);
        }

        public static void enqueue(ReportQueue self, DeviceReport report) {
            self.add(report);
        }

        /**
         * Returns null on an empty list instead of letting remove(0) throw. The check and the
         * removal each take the list lock separately.
         */
        public final DeviceReport poll() {
            if (this.reports.isEmpty()) {
                return null;
            }

            return this.reports.remove(0);
        }

        public final String hashString(String value) {
            // Hashes the UTF-8 bytes, Base64-encodes the digest without line breaks, and maps the
            // result through the StringMapper. If hashing failed, it returns null without calling
            // the mapper.
            String hash = digestBase64(value.getBytes(StandardCharsets.UTF_8));
            if (hash == null) {
                return null;
            }

            return this.sender.map(hash);
        }

        public final String digestBase64(byte[] data) {
            if (data == null) {
                return null;
            }

            // Any exception, including an unknown algorithm name, gives null instead of an error.
            try {
                MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
                return Base64.encodeToString(digest.digest(data), Base64.NO_WRAP);
            } catch (Exception e) {
                StringDecoder.decode("");
                StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                return null;
            }
        }

        public final void add(DeviceReport newReport) {
            this.reports.add(newReport);
        }

        /**
         * Keeps draining until the list is empty, including reports added during the drain, and
         * sends them one at a time in insertion order.
         */
        public final void flush() {
            while (!this.reports.isEmpty()) {
                DeviceReport payload = poll();

                if (payload != null) {
                    send(payload);
                }
            }
        }

        public final void send(DeviceReport payload) {
            // A JSONException while building the payload drops that report silently, and it is
            // never retried.
            try {
                ConfigSource.StringValues reporting = this.config.getStringValues();
                // The JSON is built when the report is sent, not when it was queued.
                String json = payload.buildJson().toString();
                if (!StringDecoder.decode("").equals(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
                    if (reporting.isEnabled()) {
                        // The hash is computed only when the config is locked, and it is prefixed
                        // with a decoded string. Otherwise null is passed to the signer.
                        String hashedPayload = reporting.isLocked() ? StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + this.hashString(json) : null;
                        NativeSigner.signData(json, reporting.getText(), reporting.getFallback(), hashedPayload, this.token);
                    }
                } else {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                }
            } catch (JSONException ignore) {}
        }
    }
}
