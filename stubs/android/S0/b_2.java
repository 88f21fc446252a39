// Stand-in for Google Play services' IObjectWrapper.Stub.asInterface.
package S0;

import android.os.IBinder;

public final class b_2 {
    public static a_2 c(IBinder binder) {
        return (a_2) binder;
    }
}
