// Stand-in for Firebase messaging's MessagingClientEvent wrapper.
package events;

import messaging.types.PushMessage;

public final class ClientEvent {
    public final PushMessage message;

    public ClientEvent(PushMessage message) {
        this.message = message;
    }
}
