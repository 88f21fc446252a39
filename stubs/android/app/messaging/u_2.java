// Stand-in for Firebase components' ComponentContainer, handed in by its caller.
package app.messaging;

import U1.r_2;

public interface u_2 {
    Object d(r_2 qualified);
}
