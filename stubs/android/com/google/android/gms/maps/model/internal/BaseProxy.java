// Stand-in for Google Play services' binder proxy base: obtains request parcels and transacts.
package com.google.android.gms.maps.model.internal;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class BaseProxy {
    public Parcel obtainParcel() {
        return Parcel.obtain();
    }

    /** Runs transaction code on data and returns the reply. */
    public abstract Parcel transact(Parcel data, int code) throws RemoteException;
}
