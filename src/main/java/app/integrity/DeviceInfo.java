/*
 * Takes a snapshot of device security signals when constructed: biometric capability, keyguard
 * state, a global setting flag, Play Services availability, whether one package is installed, the
 * security patch level, several properties read through a shell helper, a status file, and two
 * boolean methods called by reflection. Each of these probes runs once in the constructor and
 * stores its result in a final field, which the getters return. Probe failures become fallback
 * strings rather than exceptions. getHardwareInfo and getCapabilityStatus differ in that they
 * query their helpers on every call.
 */
package app.integrity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.biometric.BiometricManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {
    public static final String FALLBACK_VALUE = StringDecoder.decode("BA48B2154B");

    public final String securityPatch;
    public final String systemProperty;
    public final String secureProperty;
    public final String productInfo;
    public final String reflectionA;
    public final String reflectionB;
    public final String fileStatus;
    public final boolean globalFlagSet;
    public final BiometricManager capabilityManager;
    public final KeyguardHelper keyguard;
    public final boolean playServicesAvailable;
    public final boolean packageInstalled;
    public final SettingsReader deviceSettings;

    public DeviceInfo(Context context) {
        // The biometric manager is created only when one of two permissions is granted, and the
        // first permission is tested only on Android P and up. Because && binds tighter than ||,
        // the second permission is checked on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context.checkSelfPermission(StringDecoder.decode("BE54A408562B3ED62E76878C2B988E994B250BA7F2522748A3CDFB5CC6FFF0F6")) == PackageManager.PERMISSION_GRANTED ||
                context.checkSelfPermission(StringDecoder.decode("BE54A408562B3ED62E76878C2B988E994B250BA7F252274CA3CCF15CC0FDEBFC916E")) == PackageManager.PERMISSION_GRANTED) {
            this.capabilityManager = BiometricManager.from(context);
        } else {
            this.capabilityManager = null;
        }

        // Each probe below runs once, so later changes on the device are not seen until a new
        // DeviceInfo is built.
        this.keyguard = KeyguardHelper.fromContext(context);
        this.deviceSettings = new SettingsReader(context);
        this.globalFlagSet = isGlobalFlagSet(context);
        this.playServicesAvailable = checkPlayServices(context);
        this.packageInstalled = checkPackageInstalled(context);
        this.securityPatch = readSecurityPatch();
        this.systemProperty = readSecureProperty();
        this.secureProperty = readSecureValue();
        this.productInfo = readProductInfo();
        this.fileStatus = readStatusFile();
        this.reflectionA = invokeBooleanMethod(StringDecoder.decode("B649933F752B348D26569B8020879894"));
        this.reflectionB = invokeBooleanMethod(StringDecoder.decode("B649933F752B348D26569B872D999E9540"));
    }

    public final int readGlobalFlag(Context context) {
        // Defaults to 0 when the setting is absent, so a missing value counts as not set.
        return Settings.Global.getInt(context.getContentResolver(),
                StringDecoder.decode("BE5EA2255C2C3B9A327691"), 0);
    }

    public String getGlobalFlagText() {
        return String.valueOf(globalFlagSet);
    }

    /**
     * A null or empty result maps to one decoded string, and any exception maps to the same
     * encoded text as FALLBACK_VALUE, so callers can tell "no value" apart from "read failed".
     */
    public final String getPropertyOrDefault(String propertyName) {
        try {
            String value = ShellExecutor.execAndRead(propertyName);
            return value != null && !value.isEmpty() ? value : StringDecoder.decode("B155AE1F");
        } catch (Exception e) {
            return StringDecoder.decode("BA48B2154B");
        }
    }

    public String getCapabilityStatus() {
        // Null means either no manager was created because permission was missing, or the query
        // threw a SecurityException. Callers must treat null separately from FALLBACK_VALUE.
        if (capabilityManager == null) {
            return null;
        }
        try {
            // BIOMETRIC_WEAK accepts either weak or strong biometrics.
            int status =  capabilityManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
            switch (status) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    return StringDecoder.decode("BE59B4134F27");
                // Both hardware errors collapse to one value. Any status not listed, such as a
                // required security update, gives FALLBACK_VALUE.
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    return StringDecoder.decode("B155881B4B262D992C76");
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    return StringDecoder.decode("B155AE1F7C2C2897327F9085");
                default:
                    return FALLBACK_VALUE;
            }

        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressLint("PrivateApi")
    public final String invokeBooleanMethod(String methodName) {
        try {
            Class<?> providerClass = Class.forName(StringDecoder.decode("BE54A408562B3ED63160DBB207A7949E5133"));
            // Invoking with a null receiver works only for a static method, and the cast requires
            // a boolean return; anything else throws and falls through to the catch.
            boolean result = (boolean) providerClass.getMethod(methodName).invoke(null);
            return String.valueOf(result);
        } catch (Exception | Error e) {
            return FALLBACK_VALUE;
        }
    }

    public final boolean checkPlayServices(Context context) {
        // Only ConnectionResult.SUCCESS counts; statuses such as update required or disabled are
        // reported as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public String getProductInfo() {
        return productInfo;
    }

    /**
     * Checks whether a specific package is installed on the device.
     */
    public final boolean checkPackageInstalled(Context context) {
        if (context == null) {
            return false;
        }

        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // produces the false result.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(StringDecoder.decode("BC55AD5451373B8F3B7ADB89358299"), PackageManager.GET_META_DATA);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final String readProductInfo() {
        return getPropertyOrDefault(StringDecoder.decode("B85FB40A4B2D2AD82C7CDB832D8489DE572E499BCF6200"));
    }

    public final boolean isGlobalFlagSet(Context context) {
        // Only the exact value 1 counts; any other non-zero value reads as false.
        return readGlobalFlag(context) == 1;
    }

    public String getSystemProperty() {
        return systemProperty;
    }

    public final String readSecureProperty() {
        return getPropertyOrDefault(StringDecoder.decode("B85FB40A4B2D2AD82C7CDB83378291940A38409EC8790D72"));
    }

    public boolean isPlayServicesAvailable() {
        return playServicesAvailable;
    }

    public boolean isPackageInstalled() {
        return packageInstalled;
    }

    public String getHardwareInfo() {
        // Reads all settings afresh on each call rather than reusing a stored snapshot.
        return deviceSettings.readAll().toString();
    }

    public String getLockStatus() {
        // There are three outcomes: FALLBACK_VALUE when no keyguard helper exists, and otherwise
        // one of two strings depending on whether the device is secured.
        return keyguard == null ? FALLBACK_VALUE :
                keyguard.isSecure() ? StringDecoder.decode("B355A3115C26") : StringDecoder.decode("AA54AC155A293F9C");
    }

    public final String readSecureValue() {
        return getPropertyOrDefault(StringDecoder.decode("B85FB41F5724358A3D76"));
    }


    public final String readSecurityPatch() {
        // SECURITY_PATCH is a build constant and needs no permission.
        return Build.VERSION.SECURITY_PATCH;
    }

    public String getSecurityPatch() {
        return securityPatch;
    }

    public String getReflectionA() {
        return reflectionA;
    }

    public String getReflectionB() {
        return reflectionB;
    }

    public String getFileStatus() {
        return fileStatus;
    }

    public String getSecureProperty() {
        return secureProperty;
    }

    public final String readStatusFile() {
        // Only the first line of this file is examined.
        File statusFile = new File(StringDecoder.decode("F049B909162429D72D7699882C9E85DF4125439DD3741D"));

        try (BufferedReader reader = new BufferedReader(new FileReader(statusFile))) {
            String line = reader.readLine();
            // An empty file maps to its own string. Otherwise the first matching marker, tested in
            // this order, decides the result, so a line that contains both markers takes the first
            // branch.
            if (line == null) {
                return StringDecoder.xorDecode(StringDecoder.hexToBytes("B155AE1F"));
            } else if (line.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("EF")))) {
                return StringDecoder.xorDecode(StringDecoder.hexToBytes("AF5FB217503129912876"));
            } else if (line.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("EE")))) {
                return StringDecoder.xorDecode(StringDecoder.hexToBytes("BA54A6154B21339639"));
            } else {
                return StringDecoder.xorDecode(StringDecoder.hexToBytes("AA54AB14563534"));
            }

        } catch (IOException e) {
            // A missing or unreadable file gives the same encoded text used for FALLBACK_VALUE.
            return StringDecoder.xorDecode(StringDecoder.hexToBytes("BA48B2154B"));
        }
    }
}
