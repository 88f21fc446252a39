// Stand-in for Firebase components' Qualified: a type under a qualifier annotation.
package com.google.firebase.components;

import java.util.Objects;

public final class Qualified {
    public final Class qualifier;
    public final Class type;

    public Qualified(Class qualifier, Class type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof Qualified && qualifier.equals(((Qualified) other).qualifier)
                && type.equals(((Qualified) other).type);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(qualifier, type);
    }
}
