/*
 * Assigns each client platform a fixed integer code, returned by getValue for NumberedEnum, with
 * zero standing for UNKNOWN_OS.
 */
package messaging.types;

import encoding.NumberedEnum;

/**
 * Describes the OS.
 */
public enum OsType
        implements NumberedEnum {
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3),
    ;

    public final int value;

    private OsType(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
