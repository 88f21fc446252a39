// Stand-in for Google Play services' IObjectWrapper and its Stub.asInterface.
package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;

public interface IObjectWrapper {
    abstract class Stub extends Binder implements IObjectWrapper {
        public static IObjectWrapper asInterface(IBinder binder) {
            return (IObjectWrapper) binder;
        }
    }
}
