// Stand-in for Firebase's FirebaseApp: the default app instance of the process.
package core;

import android.content.Context;

public final class AppHolder {
    private static AppHolder defaultInstance;

    public final Context context;

    private AppHolder(Context context) {
        this.context = context;
    }

    public static synchronized AppHolder initialize(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new AppHolder(context.getApplicationContext());
        }
        return defaultInstance;
    }

    public static synchronized AppHolder getDefaultInstance() {
        // Gives null before initialize, unlike FirebaseApp, which throws IllegalStateException.
        return defaultInstance;
    }
}
