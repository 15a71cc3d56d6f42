/*
 * Parcelable pair of an app's PackageInfo and the reason it was flagged. writeToParcel writes the
 * package info as a typed object and then the reason string, and CREATOR reads them back in the
 * same order. Changing one side without the other breaks unparceling.
 */
package com.aheaditec.talsec_security.security.api;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An installed app the app scan flagged, and why; broadcast to the host app in a list.
 */
public final class SuspiciousAppInfo implements Parcelable {
    public static final Creator<SuspiciousAppInfo> CREATOR = new Creator<SuspiciousAppInfo>() {
        @Override
        public SuspiciousAppInfo createFromParcel(Parcel in) {
            // readTypedObject reads the null marker writeTypedObject leaves, so a null package
            // info comes back as null.
            return new SuspiciousAppInfo(in.readTypedObject(PackageInfo.CREATOR), in.readString());
        }

        @Override
        public SuspiciousAppInfo[] newArray(int size) {
            return new SuspiciousAppInfo[size];
        }
    };

    public final PackageInfo packageInfo;
    public final String reason;

    public SuspiciousAppInfo(PackageInfo packageInfo, String reason) {
        this.packageInfo = packageInfo;
        this.reason = reason;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedObject(packageInfo, flags);
        dest.writeString(reason);
    }
}
