/*
 * Singleton encoder named for the messagingClientEventExtension field; encode passes only its
 * first argument to Maps.check and never writes to the second.
 */
package app.messaging;

import encoding.FieldInfo;
import encoding.ValueEncoder;
import util.Maps;

public final class MessagingExtensionEncoder implements ValueEncoder {
    public static final MessagingExtensionEncoder INSTANCE = new MessagingExtensionEncoder();

    static {
        FieldInfo.of("messagingClientEventExtension");
    }

    @Override
    public final void encode(Object o, Object o1){
        Maps.check(o);

        // always throws after checking the arguments
        throw null;
    }
}
