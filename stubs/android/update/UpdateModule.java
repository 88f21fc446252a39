// Stand-in for the app store's in-app update module: the context the update service runs in.
package update;

import android.content.Context;

public final class UpdateModule {
    public final Context context;

    public UpdateModule(Context context, char flag) {
        this.context = context;
    }
}
