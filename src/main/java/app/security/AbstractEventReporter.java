/*
 * Collects keyed report entries into two buffers, primary and secondary, through the add methods,
 * then hands both to the ThreatReporter in one submission and empties them. flushIfChanged
 * compares the combined buffers with the last batch it sent and drops an identical batch without
 * sending it. flushInternal picks submitEvent or submitEventNow from the result code, and it tells
 * the throttle listener that code first. measure and saveResult time a check and store its outcome
 * as a severity in the reporter's own StateRegistry.
 */
package app.security;

import app.integrity.CertificateEntry;
import app.integrity.CertificatesField;
import app.integrity.ConstantJsonEntry;
import app.integrity.ContextInitializer;
import app.integrity.EntryListField;
import app.integrity.JsonItemCollector;
import app.integrity.JsonPair;
import app.integrity.JsonStringArray;
import app.integrity.JsonWritable;
import app.integrity.NoOpListener;
import app.integrity.ResultCallback;
import app.integrity.StateItem;
import app.integrity.RiskFlags;
import app.integrity.StateRegistry;
import app.integrity.StringDecoder;
import app.integrity.ThreatReporter;
import app.integrity.ValueComparator;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public abstract class AbstractEventReporter implements ContextInitializer {
    public static final String TAG = StringDecoder.decode("9654A3135D27348C127C92");
    /**
     * Taken from the sender, so entries saved here land in the same storage the ThreatReporter
     * uses.
     */
    public final StateRegistry store;
    public final ThreatReporter sender;
    /**
     * Receives single certificates, primary pairs, JSON objects and signal sets. secondaryEvents
     * receives certificate lists, plain pairs and string lists. Both buffers are cleared after
     * every send and also when a batch matches lastEvents.
     */
    public final List<JsonWritable> primaryEvents = new ArrayList<>();
    public final List<JsonWritable> secondaryEvents = new ArrayList<>();
    public final ResultCallback throttle;
    /**
     * Combined batch from the last flushIfChanged that led to a send. It stays null until the
     * first flush, so that flush always sends.
     */
    public List<JsonWritable> lastEvents = null;

    public AbstractEventReporter(ThreatReporter sender) {
        this.sender = sender;
        this.store = sender.getStorage();

        // flushInternal still passes every result code to this listener before it submits.
        this.throttle = new NoOpListener();
    }

    // Runs the check and records how many milliseconds it took.
    public RiskFlags measure(TimedCheck check) {
        // Milliseconds come from the monotonic nanoTime, so clock changes can't skew the duration.
        // For example, if run takes 42 ms, the timestamp is set to 42.
        long start = System.nanoTime() / 1000000L;
        RiskFlags result = check.run();
        result.setTimestamp(System.nanoTime() / 1000000L - start);
        return result;
    }

    public final void saveEvent(String key, StateItem.Severity status, Long time) {
        store.updateEntry(key, status, time);
    }

    public void saveResult(String key, RiskFlags result) {
        // A compromised result maps to SEVERE and anything else to NORMAL, with the duration
        // recorded by measure as the time.
        saveEvent(key, !result.isCompromised() ? StateItem.Severity.NORMAL : StateItem.Severity.SEVERE, result.getTimestamp());
    }

    public void notifyProgress(ReportContext.ReportCallbacks callbacks, int progress) {
        // With null callbacks the progress value is dropped.
        if (callbacks != null) {
            callbacks.onProgress(progress);
        }
    }

    public void flush(String tag, Integer expectedResult) {
        // Never forces the code to 3, so the caller's expectedResult decides the submit path.
        flushIfChanged(tag, expectedResult, false);
    }

    public void flushIfChanged(String tag, Integer expectedResult, boolean force) {
        // The combined list is ordered primary then secondary, the same split the submit methods
        // send.
        int size = primaryEvents.size() + secondaryEvents.size();
        ArrayList<JsonWritable> all = new ArrayList<>(size);
        all.addAll(primaryEvents);
        all.addAll(secondaryEvents);

        // First flush: remember the batch and always send.
        if (lastEvents == null) {
            lastEvents = all;
            flushInternal(tag, expectedResult, force);
            return;
        }

        // Equal size plus containsAll treats the batch as unchanged and ignores order. With
        // duplicates, [a,a,b] followed by [a,b,b] also counts as the same.
        if (lastEvents.size() == all.size() && lastEvents.containsAll(all)) {
            // The unchanged batch is thrown away unsent, so repeated identical flushes don't make
            // the buffers grow.
            primaryEvents.clear();
            secondaryEvents.clear();
        } else {
            // The new combination is stored before sending. lastEvents holds its own list, so
            // clearing the buffers during the send leaves it intact.
            lastEvents = all;

            flushInternal(tag, expectedResult, force);
        }
    }

    /**
     * Does nothing here. Subclasses can override it.
     */
    public void onEmpty(String key, String scanId) {
    }

    public void addCertificate(String key, X509Certificate value) {
        if (ValueComparator.matchesDecoded("BB5FA20F5E", StringDecoder.decode("AD5FAC1F58313F"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9654A3135D27348C127C92"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9C52A519520C3B953B29D5"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F31AA9145F2D60D8"));
            value.toString();
        }

        // A single certificate goes to the primary buffer.
        primaryEvents.add(new CertificateEntry(key, value));
    }

    public void addCertificates(String key, List<X509Certificate> value) {
        if (ValueComparator.matchesDecoded("BB5FA20F5E", StringDecoder.decode("AD5FAC1F58313F"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9654A3135D27348C127C92"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("995FA10E4C303FD82A7686952B859AD047234091CA5919678FB896"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F31AA9145F2D60D8"));
            Objects.toString(value);
        }

        // A certificate list goes to the secondary buffer.
        secondaryEvents.add(new CertificatesField(key, value));
    }

    public void flushNow(final String tag, Integer expectedResult) {
        // Skips the change check and leaves lastEvents untouched.
        flushInternal(tag, expectedResult, false);
    }

    public void flushInternal(String tag, Integer expectedResult, boolean force) {
        // If matchesDecoded reports a match, everything goes through submitAll and the throttle is
        // never told the code.
        if (ValueComparator.matchesDecoded("BD5BB3135A", StringDecoder.decode("BD5BB3135A"))) {
            submitAll(tag);
            return;
        }

        // Both a missing code and force select code 3.
        if (expectedResult == null || force) {
            expectedResult = 3;
        }

        throttle.onResult(expectedResult);

        // Code 3 sends through submitEvent. Any other code, for example 1, goes to submitCopies
        // and submitEventNow.
        if (expectedResult == 3) {
            submitAll(tag);
            return;
        }

        submitCopies(tag);
    }

    public final void submitAll(String tag) {
        // Nothing is sent when both buffers are empty.
        if (!primaryEvents.isEmpty() || !secondaryEvents.isEmpty()) {
            // The sender gets copies, so clearing the buffers below doesn't empty the lists it
            // received.
            sender.submitEvent(tag, new ArrayList<>(primaryEvents), new ArrayList<>(secondaryEvents));

            primaryEvents.clear();
            secondaryEvents.clear();
        }
    }

    /**
     * Works like submitAll but delivers through submitEventNow, with copies sized in advance.
     */
    public void submitCopies(String tag) {
        if (!primaryEvents.isEmpty() || !secondaryEvents.isEmpty()) {
            ArrayList<JsonWritable> primaryCopy = new ArrayList<>(primaryEvents.size());
            primaryCopy.addAll(primaryEvents);
            ArrayList<JsonWritable> secondaryCopy = new ArrayList<>(secondaryEvents.size());
            secondaryCopy.addAll(secondaryEvents);
            sender.submitEventNow(tag, primaryCopy, secondaryCopy);

            primaryEvents.clear();
            secondaryEvents.clear();
        }
    }

    public void addPair(String key, String value) {
        if (ValueComparator.matchesDecoded("BB5FA20F5E", StringDecoder.decode("AD5FAC1F58313F"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9654A3135D27348C127C92"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("995FA10E4C303FD82A7686952B859AD047234091CA5919678FB896"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F31AA9145F2D60D8"));
        }

        // A plain pair goes to the secondary buffer. addPrimaryPair puts the same kind of entry in
        // the primary one.
        secondaryEvents.add(new JsonPair(key, value));
    }

    public void addPrimaryPair(String key, String value) {
        if (ValueComparator.matchesDecoded("BB5FA20F5E", StringDecoder.decode("AD5FAC1F58313F"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9654A3135D27348C127C92"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9C52A519520C3B953B29D5"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F31AA9145F2D60D8"));
        }

        primaryEvents.add(new JsonPair(key, value));
    }

    public void addList(String key, List<String> value) {
        if (ValueComparator.matchesDecoded("BB5FA20F5E", StringDecoder.decode("AD5FAC1F58313F"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9654A3135D27348C127C92"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("995FA10E4C303FD82A7686952B859AD047234091CA5919678FB896"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F31AA9145F2D60D8"));
            Objects.toString(value);
        }

        secondaryEvents.add(new JsonStringArray(key, value));
    }

    public void addJson(String key, JSONObject value) {
        if (ValueComparator.matchesDecoded("BB5FA20F5E", StringDecoder.decode("AD5FAC1F58313F"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9654A3135D27348C127C92"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9C52A519520C3B953B29D5"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F31AA9145F2D60D8"));
            value.toString();
        }

        // A JSON object is wrapped as one entry in the primary buffer.
        primaryEvents.add(new ConstantJsonEntry(key, value));
    }

    public void addSignals(Set<JsonItemCollector> value) {
        if (ValueComparator.matchesDecoded("BB5FA20F5E", StringDecoder.decode("AD5FAC1F58313F"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9654A3135D27348C127C92"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9C52A519520C3B953B29D58C23878A91562E7593C27C196D8FF19A39FBC3DFDAE51A"));
            Objects.toString(value);
        }

        // The whole signal set becomes a single EntryListField entry.
        primaryEvents.add(new EntryListField(value));
    }

    public boolean isPath(Integer flag) {
        // Returns true only for a non-null value above 2: 3 gives true, while 2 and null give
        // false.
        return flag != null && flag > 2;
    }

    /**
     * A check whose RiskFlags result measure times.
     */
    public interface TimedCheck {
        RiskFlags run();
    }

}
