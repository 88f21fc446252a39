/*
 * Gives each message kind a fixed integer code, returned by getValue for the NumberedEnum
 * contract, with zero reserved for UNKNOWN.
 */
package messaging.types;

import encoding.NumberedEnum;

/**
 * Describes the message type.
 */
public enum MessageType
        implements NumberedEnum {
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3),
    ;

    public final int value;

    private MessageType(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
