package common;

public final class Preconditions {
    /**
     * @return the object, when it is not null.
     * @throws NullPointerException with the message, when it is.
     */
    public static Object checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
