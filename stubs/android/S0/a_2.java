// Stand-in for Google Play services' ObjectWrapper: a binder that carries an object in process.
package S0;

import android.os.Binder;

public final class a_2 extends Binder {
    public final Object object;

    public a_2(Object object) {
        this.object = object;
    }
}
