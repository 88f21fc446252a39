// Stand-in for Google Play services' parcel helper.
package com.google.android.gms.maps.model.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelHelper {
    /** Writes a present-flag, then the parcelable. */
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, 0);
    }
}
