/*
 * Runs five Robolectric tests over separate pieces: form validators, a histogram temperature
 * classifier, message variant resolution, a Flutter method-channel plugin and an ad callback
 * listener holder. Work posted to the main looper runs only when a test idles the looper, so the
 * plugin and holder tests drive it by hand. The plugin test calls through an in-process messenger
 * keyed by channel name, which hands each call straight to the plugin's handler. Each answer comes
 * back through a Result callback that the call helper collects.
 */
package kotlinpieces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.ironsource.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import form.validation.CalculatedValidator;
import form.validation.RegexValidator;
import histogram.metrics.ColdHistogramChecker;
import histogram.metrics.TemperatureClassifier;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.text.Regex;
import localization.LanguageContext;
import message.variant.VariantResolver;
import messaging.Message;
import plugin.systemproperties.SystemPropertiesPlugin;

@RunWith(RobolectricTestRunner.class)
public class KotlinPiecesTest {

    @Test
    public void validatorsPassEmptyInputOnlyWhenAllowed() {
        // The pattern must cover the whole input: six digits fail even though they contain five,
        // and empty input fails while the flag is false.
        assertTrue(new RegexValidator(new Regex("[0-9]{5}"), false).validate("12345"));
        assertFalse(new RegexValidator(new Regex("[0-9]{5}"), false).validate("123456"));
        assertFalse(new RegexValidator(new Regex("[0-9]{5}"), false).validate(""));
        // With the flag true, empty input passes even though it cannot match the pattern.
        assertTrue(new RegexValidator(new Regex("[0-9]{5}"), true).validate(""));
        // For CalculatedValidator the flag alone settles empty input: false fails it, and true
        // passes it even when the supplier answers false.
        assertFalse(new CalculatedValidator(false, () -> false).validate(""));
        assertTrue(new CalculatedValidator(true, () -> false).validate(""));
        // Non-empty input takes the supplier's answer.
        assertTrue(new CalculatedValidator(false, () -> true).validate("x"));
    }

    @Test
    public void histogramsAreColdThenWarmAndCoolForAnotherClassifier() {
        // Both classifiers share this checker, so what it has recorded for "startup" carries from
        // one to the other.
        ColdHistogramChecker cold = new ColdHistogramChecker();
        TemperatureClassifier classifier = new TemperatureClassifier(() -> cold);
        // Same classifier and key twice: Cold the first time, Warm the second.
        assertEquals("Cold", classifier.classify("startup"));
        assertEquals("Warm", classifier.classify("startup"));
        // A fresh classifier over the used checker gives Cool, neither Cold nor Warm, so the
        // checker's earlier record changes the result.
        assertEquals("Cool", new TemperatureClassifier(() -> cold).classify("startup"));
    }

    @Test
    public void variantResolvesTheLanguageThenTheDefault() {
        // Outer keys name a scope and inner keys a language or default; for fr both scopes have a
        // default, and the expected Hello shows the app entry wins over the all entry.
        Message message = new Message(Map.of("all", Map.of("default", "all"),
                "app", Map.of("de", "Hallo", "default", "Hello")));
        assertEquals("Hallo", VariantResolver.INSTANCE.variantIdForMessage(message, new LanguageContext("de")));
        assertEquals("Hello", VariantResolver.INSTANCE.variantIdForMessage(message, new LanguageContext("fr")));
        // A message with no entries resolves to null rather than throwing.
        assertNull(VariantResolver.INSTANCE.variantIdForMessage(new Message(Map.of()), new LanguageContext("de")));
    }

    @Test
    public void flutterPluginAnswersItsThreeMethods() throws InterruptedException {
        // The plugin registers its channel handler on this messenger during attach, and call()
        // invokes through it.
        BinaryMessenger engine = new BinaryMessenger();
        new SystemPropertiesPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(engine));
        assertEquals("Android " + Build.VERSION.RELEASE, call(engine, new MethodCall("getPlatformVersion", null)));
        // With a key, the answer is that one property's value followed by a newline.
        assertEquals("Example Phone\n",
                call(engine, new MethodCall("getSystemProperties", Collections.singletonMap("key", "ro.product.model"))));
        // Without a key, the whole property listing comes back, one "[name]: [value]" line per
        // property.
        assertTrue(call(engine, new MethodCall("getSystemProperties", null)).contains("[ro.build.tags]: [release-keys]"));
        // The channel exists, so the plugin's own handler answers notImplemented, which the helper
        // turns into this text.
        assertEquals("not implemented", call(engine, new MethodCall("getBatteryLevel", null)));
    }

    private static String call(BinaryMessenger engine, MethodCall call) throws InterruptedException {
        // The anonymous Result can only capture effectively final references, so answers land in a
        // list.
        List<String> answers = new ArrayList<>();
        engine.invoke("android_system_properties", call, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add((String) result);
            }

            @Override
            public void notImplemented() {
                answers.add("not implemented");
            }
        });
        // getprop's answer comes back on the main thread.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            // Each round runs pending main-looper work, then sleeps so background work can post;
            // 500 rounds of 10 ms allow about five seconds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If nothing answered in time, get(0) throws IndexOutOfBoundsException and the test fails.
        return answers.get(0);
    }

    @Test
    public void callbackHolderKeepsTheLastListenerPostsAndLogs() {
        Callback.ListenerHolder<String> holder = new Callback.ListenerHolder<>();
        // A second accept replaces the first listener rather than adding to it.
        holder.accept("first");
        holder.accept("second");
        assertEquals("second", holder.getListener());

        List<String> ran = new ArrayList<>();
        // Only the call with a true condition posts, and its task waits on the main looper, so the
        // list is still empty at the next assertion.
        holder.executeOnUIThreadIfConditionMet(() -> ran.add("posted"), true);
        holder.executeOnUIThreadIfConditionMet(() -> ran.add("skipped"), false);
        assertEquals(List.of(), ran);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("posted"), ran);

        holder.logCallback("ad-7", "onAdLoaded");
        // The message is the event, then "instanceId=" and the id, under tag CALLBACK; get(0)
        // assumes this is the first entry for that tag in this test.
        assertEquals("onAdLoaded instanceId=ad-7", ShadowLog.getLogsForTag("CALLBACK").get(0).msg);
    }
}
