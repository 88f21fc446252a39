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
        Object valueToSet = value == null ? AbstractFuture.NULL : value;

        // Only the first completion wins. Null is stored as NULL, so a later call fails.
        if (AbstractFuture.updater.casValue(this, null, valueToSet)) {
            // Waiters are released only by the call whose CAS succeeded.
            AbstractFuture.releaseWaiters(this);
            return true;
        }
        return false;
    }
}
