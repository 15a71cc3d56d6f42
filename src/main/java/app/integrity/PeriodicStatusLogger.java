/*
 * Emits a randomly chosen status log on a background schedule and broadcasts status strings to
 * receivers inside the same app. start schedules sleepThenReport, which sleeps before each report;
 * reportRandomStatus records lastRunMillis, which describeElapsed and getName turn into a coarse
 * freshness label. onProgress accumulates bits into flags, which getSummary, refresh and the
 * broadcasts expose.
 */
package app.integrity;

import static app.integrity.StringDecoder.decode;
import static app.integrity.StringDecoder.hexToBytes;
import static app.integrity.StringDecoder.xorDecode;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.security.ReportContext;

import java.security.SecureRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Reports a random status on one scheduler thread. flags and lastRunMillis are volatile, as other
 * threads read them, and onProgress holds this instance's lock while it sets bits.
 */
public class PeriodicStatusLogger implements ReportContext.ReportCallbacks, ReportContext.Refreshable {
    public ScheduledExecutorService scheduler;
    public ScheduledFuture<?> scheduledTask;
    public final Context context;
    public final SecureRandom random = new SecureRandom();
    public volatile int flags = 0;
    /**
     * Stays null until the first report, which describeElapsed treats as never having run.
     */
    public volatile Long lastRunMillis = null;

    public PeriodicStatusLogger(Context ctx) {
        this.context = ctx;
    }

    /**
     * Изчаква случайно закъснение и след това логва и изпраща случаен статус.
     */
    private void sleepThenReport() {
        sleepRandomDelay();
        reportRandomStatus();
    }

    @Override
    public String getSummary() {
        // Only a value of exactly 255, the low eight bits set and nothing higher, selects the
        // first prefix.
        if(flags == 255) {
            return decode("9B55AE1F196F7A") + flags;
        } else {
            return decode("8D4FAE14502C3DD87333") + flags;
        }
    }

    public final void broadcastStatus(String msg) {
        if (context != null) {
            String ACTION_STATUS_UPDATE = decode("EB09A418092138CD6A2493D672D99EC7407F1CCA96244B338BE0D47DA1CE8C8DE702A44301706AC16A2597D1208DCE941C7B119791234B3FDBB68E2FF4CE8081");
            Intent intent = new Intent(ACTION_STATUS_UPDATE);
            // Limiting the intent to this app's package keeps the broadcast from reaching other
            // apps; a null context skips broadcasting entirely.
            intent.setPackage(context.getPackageName());
            intent.putExtra(xorDecode(hexToBytes("BB5BB41B")), msg);
            context.sendBroadcast(intent);
        }
    }

    public final void reportRandomStatus() {
        String TAG = decode("8C43B30E5C2F");

        // nextInt(4) yields 0 to 3, so one of the four numbered cases runs, each with equal
        // chance.
        int variant = random.nextInt(4);
        switch (variant) {
            case 0:
                Log.w(TAG, xorDecode(hexToBytes("9E1AB21F4A2D2F8A3D76D58723829195406B519D8174196686A2D575FDDEDC9BFF1A")));
                break;
            case 1:
                String OTHER_TAG = decode("8F5BB2195C2E");
                Log.w(OTHER_TAG, xorDecode(hexToBytes("9A42B01F5A363396393397882C8F9882042950868170177ECAECC375FE8C9995")));
                break;
            case 2:
                Log.d(TAG, xorDecode(hexToBytes("9A54B408406234972A33938E378599D004")));
                break;
            case 3:
                Log.w(TAG, xorDecode(hexToBytes("9E1AB21F4A2D2F8A3D76D58723829195406B519D8174196686A2FE78E0C9CED4AD5F820F5F243F8A7070998E318ED3D004")));
                break;
            default:
                Log.w(TAG, xorDecode(hexToBytes("9155E0095C302C913D76D591378991995723409681711778D0A2C370FFC2DDD0FF1A")));
        }

        broadcastStatus(decode("9778"));
        // Stamped after the log and broadcast, so getName reflects the time of the last completed
        // report.
        lastRunMillis = System.currentTimeMillis();
    }

    public final void sleepRandomDelay() {
        // Избираме случайно закъснение между 1000ms и 4500ms => (0..3499) + 1000
        long delayMs = random.nextInt(3500) + 1000;
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException e) {
            // The report still runs after an interrupt; setting the flag again lets the scheduler
            // thread see it.
            Thread.currentThread().interrupt();
        }
    }

    public void start() {
        // Инициализиране на цикличен таск, всеки 5 секунди
        // Първо закъснение (initial delay) = 0, сл.закъснение (delay) = 5 секунди
        scheduler = Executors.newScheduledThreadPool(1);
        // With a fixed delay the 5 s wait starts after each run finishes, so reports come roughly
        // 6 to 9.5 s apart.
        scheduledTask = scheduler.scheduleWithFixedDelay(this::sleepThenReport, 0, 5, TimeUnit.SECONDS);
    }

    @Override
    public String getName() {
        return describeElapsed(System.currentTimeMillis());
    }

    @Override
    public synchronized void onProgress(int pct) {
        // Returns early only if every bit of pct is already set. Otherwise it sets pct's bits, so
        // flags=1 and pct=3 gives 3.
        if ((flags & pct) == pct) return;
        flags |= pct;
        String TAG = xorDecode(hexToBytes("9C56A1145E"));
        String msg = String.format(decode("995BA9165C267A8C3133948D2E849E91502E0590D4711E6F98A29B39A2D59C85EE0CB8"), flags);
        Log.v(TAG, msg);
        String msg2 = xorDecode(hexToBytes("9A628539196F7A")) + flags;
        broadcastStatus(msg2);
    }
    public final String describeElapsed(Long now) {
        // Ако никога не е изпълнявано
        if (lastRunMillis == null) {
            return decode("9654A90E50233691247A9B86");
        }
        // Example: last run at 1000 and now at 6000 gives 5000 ms, the under-ten-seconds branch; a
        // negative difference means the clock moved back.
        long diffMs = now - lastRunMillis;
        if (diffMs < 0) {
            return decode("8B53AD1F6A3B349B1B61878E30");
        } else if (diffMs < 10000) {
            return decode("9E59B4134F27");
        } else {
            return decode("9155B4284C2C34913074");
        }
    }

    @Override
    public void refresh() {
        // Logs and broadcasts the current flags without changing them, then reports at once on the
        // calling thread, skipping the random sleep.
        String msg = String.format(decode("995BA9165C267A8C3133948D2E849E91502E0590D4711E6F98A29B39A2D59C85EE0CB8"), flags);
        Log.v(xorDecode(hexToBytes("9C56A1145E")), msg);
        String msg2 = xorDecode(hexToBytes("9A628539196F7A")) + flags;
        broadcastStatus(msg2);
        reportRandomStatus();
    }

}
