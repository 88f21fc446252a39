// Stand-in for Google Maps' RuntimeRemoteException.
package M1;

import android.os.RemoteException;

public final class q_2 extends RuntimeException {
    public q_2(RemoteException cause) {
        super(cause);
    }
}
