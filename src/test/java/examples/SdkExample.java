/*
 * Shows the host app's side of the SDK: it marks the app debuggable and installed by a trusted
 * store with a known certificate, and installs a blacklisted app. It then configures ArrayProvider
 * with those values, registers a local receiver for ThreatNotifier.ACTION_REPORT, and starts the
 * SDK. After waiting for start-up and running one pass of the periodic scan, it prints every
 * broadcast received. It waits fixed times instead of polling SDK state, so the number of
 * broadcasts printed can vary with timing.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aheaditec.talsec_security.security.api.SuspiciousAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.config.ArrayProvider;
import app.integrity.Provider;
import app.security.SdkHolder;
import app.security.ThreatNotifier;

/**
 * The host app's part: configure the SDK, start it, listen for its broadcasts and print them.
 * Run with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This app: debuggable, installed by a trusted store, signed with a known certificate.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.store");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
        // The hash is taken after the signature is set, so the configured trusted signature
        // matches this app.
        String signingHash = Provider.getSignature(app);

        // An app the host blacklists, installed on the device.
        PackageInfo blacklisted = new PackageInfo();
        blacklisted.packageName = "com.example.blacklisted";
        blacklisted.applicationInfo = new ApplicationInfo();
        blacklisted.applicationInfo.packageName = blacklisted.packageName;
        shadowOf(app.getPackageManager()).installPackage(blacklisted);

        ArrayProvider config = new ArrayProvider(true,
                new String[]{signingHash}, new String[]{"support@example.com"}, "com.example.store", "session-key",
                new String[0], new String[]{"com.example.store"}, new String[]{"com.example.blacklisted"},
                new String[][]{{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}});

        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(ThreatNotifier.ACTION_REPORT));

        SdkHolder sdk = SdkHolder.getInstance(app, config);
        idle(3000);                                   // the deferred checks and the first app scan
        sdk.monitor.createScanTask(app).run();        // one pass of the periodic scan
        idle(500);

        for (Intent intent : received) {
            System.out.println(describe(intent.getExtras()));
        }
        System.out.println(received.size() + " broadcasts");
    }

    private static void idle(long millis) throws InterruptedException {
        // Idles the main looper every 50 ms for the given time and once more at the end; the
        // sleeps let the SDK's background threads make progress.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String describe(Bundle extras) {
        StringBuilder text = new StringBuilder("broadcast:");
        // ArrayList extras are read as the app scan's SuspiciousAppInfo list; any other extra is
        // printed as the message.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof ArrayList) {
                for (Object item : (ArrayList<?>) value) {
                    SuspiciousAppInfo info = (SuspiciousAppInfo) item;
                    text.append(" [suspicious app ").append(info.getPackageInfo().packageName)
                            .append(", reason ").append(info.getReason()).append(']');
                }
            } else {
                text.append(" message=").append(value);
            }
        }
        return text.toString();
    }
}
