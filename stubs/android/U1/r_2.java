// Stand-in for Firebase components' Qualified: a type under a qualifier annotation.
package U1;

import java.util.Objects;

public final class r_2 {
    public final Class qualifier;
    public final Class type;

    public r_2(Class qualifier, Class type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof r_2 && qualifier.equals(((r_2) other).qualifier)
                && type.equals(((r_2) other).type);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(qualifier, type);
    }
}
