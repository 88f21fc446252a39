// Stand-in for Firebase's wrapper of a qualified Executor.
package G2;

import java.util.concurrent.Executor;

public final class d {
    public final Executor executor;

    public d(Executor executor) {
        this.executor = executor;
    }
}
