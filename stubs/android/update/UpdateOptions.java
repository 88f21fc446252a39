// Stand-in for the app store's update options (immediate update).
package update;

public final class UpdateOptions {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public UpdateOptions build() {
            return new UpdateOptions();
        }
    }
}
