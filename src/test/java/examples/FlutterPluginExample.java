/*
 * Plays the Flutter engine's part for SystemPropertiesPlugin: attaches the plugin to a
 * BinaryMessenger and invokes four methods on the android_system_properties channel, printing each
 * answer. call waits up to 5 s for each answer, running the main looper meanwhile.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import plugin.systemproperties.SystemPropertiesPlugin;

/**
 * The Flutter host's part, played by the engine stand-in: attach the plugin and call its channel.
 * Run with: mvn -q test -Dtest=FlutterPluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginExample {
    @Test
    public void run() throws InterruptedException {
        BinaryMessenger engine = new BinaryMessenger();
        new SystemPropertiesPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(engine));

        // Covers the platform version, one property by key, the full property listing, and a
        // method the plugin may answer with notImplemented.
        call(engine, new MethodCall("getPlatformVersion", null));
        call(engine, new MethodCall("getSystemProperties", Collections.singletonMap("key", "ro.product.model")));
        call(engine, new MethodCall("getSystemProperties", null));
        call(engine, new MethodCall("getBatteryLevel", null));
    }

    static void call(BinaryMessenger engine, MethodCall call) throws InterruptedException {
        // A one-element array lets the anonymous Result set the flag; the loop below polls it 500
        // times at 10 ms, about 5 s in all.
        boolean[] answered = {false};
        engine.invoke("android_system_properties", call, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println(call.method + " -> " + result);
                answered[0] = true;
            }

            @Override
            public void notImplemented() {
                System.out.println(call.method + " -> not implemented");
                answered[0] = true;
            }
        });
        // getprop's answer comes back on the main thread, which the engine's host runs here.
        for (int i = 0; i < 500 && !answered[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
