// Stand-in for Google Play services' ObjectWrapper: a binder that carries an object in process.
package com.google.android.gms.dynamic;

public final class ObjectWrapper extends IObjectWrapper.Stub {
    public final Object object;

    public ObjectWrapper(Object object) {
        this.object = object;
    }
}
