// Stand-in for Google Maps' BitmapDescriptorFactory, initialized at class load.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.model.internal.BitmapDescriptorFactoryProxy;
import com.google.android.gms.maps.model.internal.IBitmapDescriptorFactory;

public final class BitmapDescriptorFactory {
    public static final IBitmapDescriptorFactory delegate = new BitmapDescriptorFactoryProxy();
}
