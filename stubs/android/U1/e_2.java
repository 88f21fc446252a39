// Stand-in for Firebase components' ComponentFactory.
package U1;

import app.messaging.u_2;

public interface e_2 {
    Object d(u_2 container);
}
