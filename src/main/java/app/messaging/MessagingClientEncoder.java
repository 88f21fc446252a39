/*
 * Encodes a ClientEvent by writing its message as the single messagingClientEvent field, whose
 * FieldTag entry is FieldTagValue(1), through the EncoderContext passed as the second argument.
 */
package app.messaging;

import java.io.IOException;
import java.util.HashMap;

import encoding.EncoderContext;
import encoding.FieldInfo;
import encoding.ValueEncoder;
import events.ClientEvent;
import proto.FieldTag;
import proto.FieldTagValue;
import util.Maps;

public final class MessagingClientEncoder implements ValueEncoder {
    public static final MessagingClientEncoder INSTANCE = new MessagingClientEncoder();
    public static final FieldInfo descriptor;

    static {
        // The descriptor is built once when the class loads and is shared by every encode call.
        HashMap map=Maps.hashMapOf(FieldTag.class, new FieldTagValue(1));
        descriptor=new FieldInfo("messagingClientEvent", Maps.wrap(map));
    }

    @Override
    public final void encode(Object o, Object o1) throws IOException {
        ClientEvent event=(ClientEvent)o;
        EncoderContext encoder=(EncoderContext)o1;

        encoder.add(descriptor,event.message);
    }
}
