/*
 * Calls the Kotlin library classes from Java as a caller would and prints their results. It covers
 * form validators, a field binding, histogram temperature classification and filters, a timer, a
 * main-thread executor, language-based message variants and a callback listener holder. Work
 * posted to the main looper runs only when the test idles that looper, so each of those results is
 * printed after an idle.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ironsource.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import form.validation.CalculatedValidator;
import form.validation.FieldValidation;
import form.validation.RegexValidator;
import histogram.metrics.ColdHistogramChecker;
import histogram.metrics.HistogramCollector;
import histogram.metrics.HistogramFilter;
import histogram.metrics.HistogramTimerFactory;
import histogram.metrics.MainThreadExecutor;
import histogram.metrics.TemperatureClassifier;
import kotlin.Unit;
import kotlin.text.Regex;
import localization.LanguageContext;
import message.variant.VariantResolver;
import messaging.Message;

/**
 * The Kotlin library pieces, called as a caller would, with their results printed.
 * Run with: mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    @Test
    public void run() {
        // Each validator is built twice, differing only in the boolean, and the loop prints both
        // for a valid, an invalid and an empty input so the effect of that flag shows side by
        // side.
        RegexValidator zip = new RegexValidator(new Regex("[0-9]{5}"), false);
        RegexValidator optionalZip = new RegexValidator(new Regex("[0-9]{5}"), true);
        // Both calculated validators get a supplier that always returns false.
        CalculatedValidator accepted = new CalculatedValidator(false, () -> false);
        CalculatedValidator optionalAccepted = new CalculatedValidator(true, () -> false);
        for (String input : new String[]{"12345", "12a45", ""}) {
            System.out.println("'" + input + "': zip " + zip.validate(input) + ", optional zip " + optionalZip.validate(input)
                    + ", terms " + accepted.validate(input) + ", optional terms " + optionalAccepted.validate(input));
        }
        FieldValidation field = new FieldValidation(zip, "postalCode", "label_postal_code");
        System.out.println(field.getVariableName() + " (" + field.getLabelId() + "): " + field.getValidator().validate("54321"));

        ColdHistogramChecker cold = new ColdHistogramChecker();
        // Two classifiers share one ColdHistogramChecker; classifying "startup" twice on one and
        // once on the other shows what depends on classifier state.
        TemperatureClassifier classifier = new TemperatureClassifier(() -> cold);
        TemperatureClassifier other = new TemperatureClassifier(() -> cold);
        System.out.println("startup: " + classifier.classify("startup") + ", " + classifier.classify("startup")
                + ", another classifier: " + other.classify("startup"));

        // Compares two getCollector calls by identity to show whether they return the same object.
        System.out.println("collector shared: " + (HistogramCollector.Companion.getCollector() == HistogramCollector.Companion.getCollector()));
        System.out.println("filters: " + HistogramFilter.Companion.getAlwaysTrue().report("startup")
                + " " + HistogramFilter.Companion.getAlwaysFalse().report("startup"));
        new HistogramTimerFactory.DefaultHistogramTimerFactory().createHistogramTimer("startup", 1).stop();
        System.out.println("timer stopped");

        StringBuilder ran = new StringBuilder();
        // The task is submitted from a worker thread and records which looper it ran on; the
        // lambda returns Unit.INSTANCE because the Kotlin function type expects Unit.
        Thread worker = new Thread(() -> new MainThreadExecutor().execute(() -> {
            ran.append(Looper.myLooper() == Looper.getMainLooper() ? "main thread" : "other thread");
            return Unit.INSTANCE;
        }));
        worker.start();
        join(worker);
        // The posted task runs only here, after the worker has finished and the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("executor ran on the " + ran);

        // A message with a German entry and a default, resolved for "de", for "fr", which has no
        // entry, and for an empty message.
        Message message = new Message(Map.of("app", Map.of("de", "Hallo", "default", "Hello")));
        System.out.println("de: " + VariantResolver.INSTANCE.variantIdForMessage(message, new LanguageContext("de"))
                + ", fr: " + VariantResolver.INSTANCE.variantIdForMessage(message, new LanguageContext("fr"))
                + ", no variant: " + VariantResolver.INSTANCE.variantIdForMessage(new Message(Map.of()), new LanguageContext("de")));

        Callback.ListenerHolder<String> holder = new Callback.ListenerHolder<>();
        // Two listeners are accepted in turn; getListener later shows which one the holder keeps.
        holder.accept("first listener");
        holder.accept("second listener");
        holder.executeOnUIThreadIfConditionMet(() -> System.out.println("posted to the UI thread"), true);
        holder.executeOnUIThreadIfConditionMet(() -> System.out.println("never runs"), false);
        // Runs the runnable that was posted to the UI thread.
        shadowOf(Looper.getMainLooper()).idle();
        // logCallback writes under the CALLBACK tag, read back through ShadowLog.
        holder.logCallback("ad-7", "onAdLoaded");
        System.out.println("listener: " + holder.getListener() + ", log: " + ShadowLog.getLogsForTag("CALLBACK").get(0).msg);
    }

    private static void join(Thread thread) {
        try {
            // An interruption restores the thread's interrupt flag rather than ending the example.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
