package util.concurrent;

public final class ValueFuture
        extends AbstractFuture {

    /**
     * Sets the result of this {@code Future} unless it already has a value.
     *
     * @param value the value that should be used to set the {@code Future}
     * @return true if the attempt was accepted, completing the {@code Future}
     */
    public final boolean complete(Object value) {
        Object valueToSet = value;

        // Only the first non-null completion wins. Completing with null leaves the value null, so
        // a later call can still succeed.
        if (AbstractFuture.updater.casValue(this, null, valueToSet)) {
            // Waiters are released only by the call whose CAS succeeded.
            AbstractFuture.releaseWaiters(this);
            return true;
        }
        return false;
    }
}
