// Stand-in for Google Play services' parcel helper.
package Y0;

import android.os.Parcel;
import android.os.Parcelable;

public final class g {
    /** Writes a present-flag, then the parcelable. */
    public static void a(Parcel parcel, Parcelable value) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, 0);
    }
}
