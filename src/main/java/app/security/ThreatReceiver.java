/*
 * Listens for broadcasts with the action in intentFilter and dispatches on the first extra found:
 * a check extra, a message extra passed to ElapsedTimeChecker.checkInBackground, or a stop extra
 * that detaches. It also observes the whole process lifecycle. Pause unregisters the receiver and
 * stops the listener's scheduler. Resume refreshes, restarts the scheduler and registers again.
 * The registered flag keeps registration and unregistration paired, and attach must be called once
 * to begin.
 */
package app.security;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.integrity.ElapsedTimeChecker;
import app.integrity.StringDecoder;
import app.integrity.ValueComparator;

class ThreatReceiver extends BroadcastReceiver implements LifecycleEventObserver {
    public static final String ACTION_SCAN_RESULT
            = StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD545E2D359F3276DBAF2D9F94964D284486C87816598FF0C070F1C8"));
    public static final String ACTION_CLOSE = StringDecoder.decode("9778");
    public static final String EXTRA_MESSAGE = StringDecoder.xorDecode(StringDecoder.hexToBytes("9E799433760C05BD0656B6"));
    public static final String EXTRA_CHECK = StringDecoder.xorDecode(StringDecoder.hexToBytes("9E799433760C05B01C"));
    public static final String EXTRA_STOP = StringDecoder.xorDecode(StringDecoder.hexToBytes("9E799433760C05AB0A52A1A4"));

    /**
     * Built from the same encoded bytes as ACTION_SCAN_RESULT, so the receiver accepts only that
     * action.
     */
    public static final IntentFilter intentFilter = new IntentFilter(
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD545E2D359F3276DBAF2D9F94964D284486C87816598FF0C070F1C8")));

    public final Context context;
    public final ElapsedTimeChecker listener;
    public final Lifecycle lifecycle;
    public final ReportContext.Refreshable refresher;
    /**
     * True between register and detach. It prevents a double registration and a call to
     * unregisterReceiver on a receiver that isn't registered.
     */
    public boolean registered = false;

    public ThreatReceiver(Context context, final ElapsedTimeChecker listener, ReportContext.Refreshable refresher) {
        this.context = context;
        this.listener = listener;
        this.refresher = refresher;

        // ProcessLifecycleOwner follows the whole app's foreground state, not a single activity.
        this.lifecycle = ProcessLifecycleOwner.get()
                .getLifecycle();
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public final void register(Context context) {
        // A null context or an existing registration makes this a no-op.
        if (context != null && !registered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // The flag above needs API 33. Before it, a signature permission of this app keeps
                // other apps' broadcasts out.
                context.registerReceiver(this, intentFilter,
                        context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            registered = true;
        }
    }

    public final void handleAction(String action) {
        // The action is compared with the same decoded value as ACTION_CLOSE. A match with a
        // listener records activity. Any other action, or a null listener, changes nothing.
        if (action.equals(StringDecoder.decode("9778"))) {
            if (listener != null) {
                listener.recordActivity();
                return;
            }
        }
        StringDecoder.xorDecode(StringDecoder.hexToBytes("9778"));
        StringDecoder.xorDecode(StringDecoder.hexToBytes("8A54AB14563534D81651D58C27988E91432E0580C4741D639CE7D237BC83"));
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void attach(Context context) {
        if (context != null) {
            register(context);

            if (listener != null) {
                listener.startScheduler();
            }
        }
        // LifecycleRegistry requires addObserver on the main thread. If the app is already
        // resumed, the observer is caught up with ON_RESUME at once, which only refreshes, because
        // registration is already in place.
        lifecycle.addObserver(this);
    }

    public void detach(Context context) {
        // Unregisters only when registered, but the scheduler is stopped either way.
        if (context != null && registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
        listener.stopScheduler();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // The extras are tested in the order check, message, stop. An intent carrying several
            // acts only on the first one found.
            if (intent.hasExtra(StringDecoder.decode("9E799433760C05B01C"))) {
                String action = intent.getStringExtra(
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("9E799433760C05B01C")));
                if (action != null) {
                    handleAction(action);
                }
            } else if (intent.hasExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("9E799433760C05BD0656B6")))) {
                String threatReport = intent.getStringExtra(
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("9E799433760C05BD0656B6")));
                if (threatReport != null && listener != null) {
                    listener.checkInBackground(threatReport);
                }
            } else if (intent.hasExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("9E799433760C05AB0A52A1A4")))) {
                String stop = intent.getStringExtra(
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("9E799433760C05AB0A52A1A4")));
                // Stops only when matchesDecoded accepts the value. The lifecycle observer stays
                // attached, so the next ON_RESUME registers again and restarts the scheduler.
                if (stop != null && ValueComparator.matchesDecoded("9D7D", stop)) {
                    detach(context);
                }
            }
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source,
                               @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                // Refresh runs on every resume, before registration is restored.
                refresher.refresh();
                // Pause stopped the scheduler with the registration: start it again with it.
                if (!registered && listener != null) {
                    listener.startScheduler();
                }
                register(context);
                break;
            case ON_PAUSE:
                // While paused the receiver is unregistered, so broadcasts sent in the background
                // are missed.
                detach(context);
                break;
            default:
                break;
        }
    }

}
