// Stand-in for Firebase components' ComponentContainer, handed in by its caller.
package com.google.firebase.components;

public interface ComponentContainer {
    Object get(Qualified qualified);
}
