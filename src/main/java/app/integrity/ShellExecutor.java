/*
 * Static helpers that read a system property through reflection and run a command to capture its
 * standard output, turning failures into 0 or null instead of exceptions.
 */
package app.integrity;

import static app.integrity.StringDecoder.decode;
import static app.integrity.StringDecoder.hexToBytes;
import static app.integrity.StringDecoder.xorDecode;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ShellExecutor {

    @Nullable
    @SuppressLint("PrivateApi")
    public static Integer getSystemPropertyInt(String name) {
        try {
            final Class<?> SystemProperties = Class.forName(decode("BE54A408562B3ED63160DBB23B988995491B579DD1720A7E83E7C5"));
            final Method get = SystemProperties.getMethod(xorDecode(hexToBytes("B85FB4")), String.class);
            // Invoked with a null receiver because the looked-up method is static.
            String value = (String) get.invoke(null, name);
            if (value != null) {
                return Integer.parseInt(value);
            }
        } catch (Exception ignored) {
        }
        // Absent, empty or non-numeric values and any reflection failure all return 0, so a real 0
        // cannot be told apart from a failure.
        return 0;
    }

    public static InputStream exec2(String cmd) throws IOException {
        // Runtime.exec splits cmd on whitespace and does no shell quoting; only standard output is
        // returned, and standard error is never read.
        Process process = Runtime.getRuntime().exec(cmd);
        if (process == null) {
            return null;
        }

        return process.getInputStream();
    }

    public static String readOutput(InputStream stream) {
        // Closing the scanner closes the stream.
        try (Scanner scanner = new Scanner(stream)) {
            return scanner.useDelimiter(decode("837B")).next().trim();
        } catch (NoSuchElementException e) {
            // A stream with no output makes next throw, which is turned into null.
            return null;
        }
    }

    /**
     * Executes command line
     *
     * @param cmd Command to run
     * @return Trimmed command output or null
     */
    @Nullable
    public static String execSafely(String cmd) {
        try {
            return execAndRead(cmd);
        } catch (Exception ignore) {
            return null;
        }
    }

    public static String execAndRead(String cmd) throws IOException {
        InputStream stream = exec2(cmd);
        if (stream != null) {
            return readOutput(stream);
        } else {
            return null;
        }
    }
}
