/*
 * Watches for gaps in app activity: recordActivity stamps the time, and a background scheduler
 * periodically checks that no more than ten seconds have passed since the last stamp. Both the
 * scheduled check and the background report path build a RiskFlags under this instance's lock,
 * pass it through measure and end in applyResult, which saves it and flushes when it is
 * compromised. lastCheckMillis is volatile because callers write it while the scheduler thread
 * reads it.
 */
package app.integrity;

import static app.integrity.StringDecoder.decode;
import static app.integrity.StringDecoder.hexToBytes;
import static app.integrity.StringDecoder.xorDecode;

import android.content.Context;

import app.security.AbstractEventReporter;
import app.security.ThreatCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ElapsedTimeChecker extends AbstractEventReporter {
    public ScheduledExecutorService executor;
    public ScheduledFuture<?> scheduledCheck;

    public volatile long lastCheckMillis;
    public final ThreatCallback log;

    public static final String TAG = decode("9778");
    public static final String CHECK_TAG = xorDecode(hexToBytes("B255AE134D2D28913074"));

    public ElapsedTimeChecker(ThreatReporter reporter, ThreatCallback log) {
        super(reporter);
        this.lastCheckMillis = System.currentTimeMillis();
        this.log = log;
    }

    private void runCheckAsync(String threatReport) {
        // Locking on this serialises the background report path with runCheckSync, so the two
        // never save results at the same time.
        synchronized(this) {
            RiskFlags result = measure(() -> evaluateCheck(threatReport));
            applyResult(result);
        }
    }

    private RiskFlags evaluateCheck(String threatReport) {
        String parentTr = decode("BA42A5194C36339730408180368E");
        addPrimaryPair(parentTr, threatReport);
        return new RiskFlags(false, true, true);
    }

    public final void runCheckSync() {
        synchronized(this) {
            RiskFlags result = measure(() -> buildResult());
            applyResult(result);
        }
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    /**
     * Запомня времето на последната активност.
     */
    public void recordActivity() {
        lastCheckMillis = System.currentTimeMillis();
    }

    private RiskFlags buildResult() {
        return new RiskFlags(isClockValid(), true, true);
    }

    public final boolean isClockValid() {
        long prevMillis = lastCheckMillis;
        long clockMillisNow = System.currentTimeMillis();

        // Часовникът е върнат назад
        if (prevMillis > clockMillisNow) {
            // A clock that moved backwards is not reported and counts as valid.
            return true;
        }

        // Ако няма активност за над 10с
        if (clockMillisNow - prevMillis > 10_000) {
            // Example: last activity at 1000 ms and now at 12500 ms gives a gap of 11500, which
            // trips the check; a gap of exactly 10000 does not.
            String parentTr = decode("BC55AD0A562C3F962A5B9080309F9F95453F");
            String tr = xorDecode(hexToBytes("97789F34761605BE1146BBA5"));

            addPrimaryPair(parentTr, tr);
            return false;
        }
        return true;
    }

    @Override
    public void initialize(Context ctx) {}

    /** Стартира фонов scheduler за проверка на всеки 10 секунди. */
    public void startScheduler() {
        executor = Executors.newScheduledThreadPool(1);
        // If recordActivity is not called in between, the first check, 15 s after start, already
        // sees a gap over ten seconds; later checks start 10 s after the previous one ends, on a
        // single thread.
        scheduledCheck = executor.scheduleWithFixedDelay(this::runCheckSync, 15, 10,
                TimeUnit.SECONDS);
    }

    /** Спира фоновия scheduler. */
    public void stopScheduler() {
        if (scheduledCheck != null) {
            scheduledCheck.cancel(true);
            scheduledCheck = null;
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Обработва подадения отчет в отделна нишка.
     */
    public void checkInBackground(String threatReport) {
        // Each non-null report gets its own new thread instead of going through the scheduler.
        if(threatReport == null) return;
        new Thread(() -> runCheckAsync(threatReport)).start();
    }

    public final void applyResult(RiskFlags result) {
        saveResult(decode("B255AE134D2D28913074"), result);

        if (result.isCompromised()) {
            flush(xorDecode(hexToBytes("B255AE134D2D28913074")), log.getConfig().getFlagC());
        }

        result.isSuspicious();
    }
}
