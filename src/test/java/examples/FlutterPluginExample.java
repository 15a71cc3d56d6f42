package examples;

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
    public void run() {
        BinaryMessenger engine = new BinaryMessenger();
        new SystemPropertiesPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(engine));

        call(engine, new MethodCall("getPlatformVersion", null));
        call(engine, new MethodCall("getSystemProperties", Collections.singletonMap("key", "ro.product.model")));
        call(engine, new MethodCall("getSystemProperties", null));
        call(engine, new MethodCall("getBatteryLevel", null));
    }

    static void call(BinaryMessenger engine, MethodCall call) {
        engine.invoke("android_system_properties", call, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println(call.method + " -> " + result);
            }

            @Override
            public void notImplemented() {
                System.out.println(call.method + " -> not implemented");
            }
        });
    }
}
