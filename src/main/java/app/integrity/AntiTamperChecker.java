/*
 * Runs three threat checks, among them an attached-debugger check and a debuggable-app check, plus
 * one warning check that reads a value from a file, then passes the combined RiskFlags through the
 * base class's measure and applyResult. runChecks, also reached through initialize, is the entry
 * point; each check reports its own failure and returns whether it fired.
 */
package app.integrity;

import static app.integrity.StringDecoder.decode;
import static app.integrity.StringDecoder.hexToBytes;
import static app.integrity.StringDecoder.xorDecode;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import androidx.annotation.NonNull;

import app.security.ThreatCallback;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class AntiTamperChecker extends BaseKeyCheck {
    public AntiTamperChecker(ThreatReporter reporter, BitFlags persistentStorage, ThreatCallback log) {
        super(reporter, persistentStorage, log);
    }

    /**
     * Изпълнява отделните проверки и обобщава резултата.
     */
    private RiskFlags collectThreats(Context ctx) {
        boolean hasThreat = false;

        // The non-short-circuit |= runs every check, so each one reports its own failure even
        // after an earlier one has fired.
        hasThreat |= checkDebugger();
        hasThreat |= checkDebuggable(ctx);
        hasThreat |= checkHook();

        boolean hasWarning = false;

        hasWarning |= checkFileValue();

        // The first argument is true only if no threat check fired, and the second only if the
        // file check did not fire.
        return new RiskFlags(!hasThreat, !hasWarning, true);
    }

    public final boolean checkFileValue() {
        boolean result = false;

        String prefix = decode("8B48A1195C300A913A");
        String filePath = xorDecode(hexToBytes("F04AB2155A6D299D3275DA92368A898557"));
        // Any open, read or parse failure is swallowed below, so a missing file or a bad value
        // counts as no warning.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)), 1000)) {
            String line;
            // Търси първия ред с дадения префикс и проверява числовата му стойност
            while ((line = reader.readLine()) != null) {
                if (line.length() > prefix.length() && line.substring(0, prefix.length()).equalsIgnoreCase(prefix)) {
                    // Skips the prefix plus one separator character; a line ending in ': 0x1A'
                    // after the prefix yields '0x1A', which Integer.decode reads as 26 and so
                    // fires, while 0 or a negative value does not.
                    String value = line.substring(prefix.length() + 1).trim();

                    if (Integer.decode(value) > 0) {
                        reportFailure(xorDecode(hexToBytes("B75BB32E4B23399D2C439C85")));
                        result = true;
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public final boolean checkHook() {
        return false;
    }

    public final boolean checkDebugger() {
        boolean debuggerDetected = false;
        if (Debug.isDebuggerConnected()) {
            debuggerDetected = true;
            reportFailure(decode("B649841F5B373D9F3B61B68E2C859893502E41"));
        }

        return debuggerDetected;
    }

    @Override
    public void initialize(Context ctx) {
        runChecks(ctx);
    }

    public final boolean checkDebuggable(Context ctx) {
        boolean debuggable = false;

        final ApplicationInfo applicationInfo = ctx.getApplicationInfo();
        if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            debuggable = true;
            reportFailure(decode("B649810A492E339B3F679C8E2CAD9191430E4B93C37B1D6E"));
        }

        return debuggable;
    }

    public void runChecks(@NonNull  Context ctx) {
        // Изпълнява проверките и отчита обобщения резултат
        RiskFlags result = measure(() -> collectThreats(ctx));
        applyResult(result);
    }
}
