// Stand-in for Google Maps' bitmap-descriptor factory proxy, answered in process: code 6
// (fromBitmap) wraps the parcelled bitmap in an object wrapper.
package com.google.android.gms.maps.model.internal;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

public final class BitmapDescriptorFactoryProxy extends BaseProxy implements IBitmapDescriptorFactory {
    @Override
    public Parcel transact(Parcel data, int code) throws RemoteException {
        if (code != 6) {
            throw new RemoteException("Unknown transaction " + code);
        }
        data.setDataPosition(0);
        Bitmap bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
        data.recycle();
        Parcel reply = Parcel.obtain();
        reply.writeStrongBinder(new ObjectWrapper(bitmap));
        reply.setDataPosition(0);
        return reply;
    }
}
