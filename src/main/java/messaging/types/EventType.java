/*
 * Maps each delivery event to a fixed integer code, returned by getValue for the NumberedEnum
 * contract; zero marks the unknown event.
 */
package messaging.types;

import encoding.NumberedEnum;

/**
 * Describes the event type.
 */
public enum EventType
        implements NumberedEnum {
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2),
    ;

    public final int value;

    private EventType(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
