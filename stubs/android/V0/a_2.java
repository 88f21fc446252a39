// Stand-in for Google Play services' binder proxy base: obtains request parcels and transacts.
package V0;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class a_2 {
    public Parcel d() {
        return Parcel.obtain();
    }

    /** Runs transaction code on data and returns the reply. */
    public abstract Parcel c(Parcel data, int code) throws RemoteException;
}
