// Stand-in for Google Maps' bitmap-descriptor factory proxy, answered in process: code 6
// (fromBitmap) wraps the parcelled bitmap in an object wrapper.
package Y0;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.RemoteException;

public final class h_2 extends V0.a_2 implements j_2 {
    @Override
    public Parcel c(Parcel data, int code) throws RemoteException {
        if (code != 6) {
            throw new RemoteException("Unknown transaction " + code);
        }
        data.setDataPosition(0);
        Bitmap bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
        data.recycle();
        Parcel reply = Parcel.obtain();
        reply.writeStrongBinder(new S0.a_2(bitmap));
        reply.setDataPosition(0);
        return reply;
    }
}
